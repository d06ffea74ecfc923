/*
 * login posts onLoginSuccess to the main looper, so it arrives after login returns, with new
 * random UUIDs on each call; onLoginFailed never fires. exitSdk answers at once, isAgreePrivacy is
 * fixed true, and the lifecycle hooks and logout listener do nothing.
 */
package com.jiaozi.sdk.union.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the union sign-in and billing SDK, which no registry serves: only what the app calls.
 * Sign-in answers with a user and token made for it; pay always answers unpaid.
 */
public class JzUnionSDK {
    private static final String TAG = "JzUnionSDK";

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
    }

    public static void login(Activity activity, final OnLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("key_user_id", UUID.randomUUID().toString());
                bundle.putString("key_token", UUID.randomUUID().toString());
                listener.onLoginSuccess(bundle);
            }
        });
    }

    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        Log.d(TAG, "pay price=" + payInfo.price + " orderId=" + payInfo.orderId + " roleId=" + payInfo.roleId
                + " roleName=" + payInfo.roleName + " serverId=" + payInfo.serverId);
        listener.onPayFailed("unpaid");
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        Log.d(TAG, "role type=" + roleInfo.type + " roleId=" + roleInfo.roleId + " roleName=" + roleInfo.roleName
                + " roleLevel=" + roleInfo.roleLevel + " serverId=" + roleInfo.serverId);
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        listener.onSdkExit();
    }

    public static boolean isAgreePrivacy() {
        return true;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
