/*
 * Only price, orderId, roleId, roleName and serverId are read, by the log line in pay; nothing is
 * checked.
 */
package com.jiaozi.sdk.union.api;

/** Stand-in for the union sign-in and billing SDK, which no registry serves: only what the app calls. */
public class PayInfo {
    int price;
    String orderId, serverId, serverName, roleId, roleName, roleLevel, ext, roleLevelExt, rolePower;

    public void setPrice(int price) { this.price = price; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setExt(String ext) { this.ext = ext; }
    public void setRoleLevelExt(String roleLevelExt) { this.roleLevelExt = roleLevelExt; }
    public void setRolePower(String rolePower) { this.rolePower = rolePower; }
}
