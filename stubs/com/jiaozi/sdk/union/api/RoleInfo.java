/*
 * reportRoleInfo only logs type, roleId, roleName, roleLevel and serverId; nothing is sent or
 * checked.
 */
package com.jiaozi.sdk.union.api;

/** Stand-in for the union sign-in and billing SDK, which no registry serves: only what the app calls. */
public class RoleInfo {
    int type;
    String roleId, roleName, roleLevel, serverId, serverName, roleLevelExt, rolePower;

    public void setType(int type) { this.type = type; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleName() { return roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleLevel() { return roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleLevelExt(String roleLevelExt) { this.roleLevelExt = roleLevelExt; }
    public void setRolePower(String rolePower) { this.rolePower = rolePower; }
}
