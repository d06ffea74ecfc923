/*
 * Application class that runs the SDK base application setup first on creation and then registers
 * an SDK logout listener whose callback is empty.
 */
package com.jz.demo;

import android.os.Bundle;

import com.jiaozi.sdk.union.api.JzApplication;
import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnLogoutListener;

public class MyApplication extends JzApplication {
    public static boolean IS_LANDSCAPE = false;

    @Override
    public void onCreate() {
        super.onCreate();
        JzUnionSDK.setOnSdkLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle logoutInfo) {
            }
        });
    }
}
