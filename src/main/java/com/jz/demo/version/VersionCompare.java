/*
 * Keeps the version table the page passes through the JavaScript bridge and compares its entries
 * with the versions recorded for stored files. The table is static, so every bridge object shares
 * it; recorded versions live in the activity's preferences, which ResManager writes after a
 * download.
 */
package com.jz.demo.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面给出的资源版本表，与本地已存资源的版本比较
 */
public class VersionCompare {
    private static final String TAG = "VersionCompare";

    private static JSONObject versions = new JSONObject();

    /**
     * 页面传入版本表：{"路径": "版本", ...}
     */
    @JavascriptInterface
    public void setVersions(String json) {
        try {
            // Invalid JSON is only logged, and the earlier table stays in use.
            versions = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "版本表无效：" + json, e);
        }
    }

    /**
     * @return "pass"：版本表里没有，不拦截；""：本地版本是最新的；否则需要下载的版本
     */
    public static String getVersion(String file) {
        // This is also the answer before any table arrives, since the first table is empty.
        if (!versions.has(file)) return "pass";
        String version = versions.optString(file);
        return version.equals(localVersions().getString(file, null)) ? "" : version;
    }

    /**
     * 本地已存资源的版本，重启后仍在
     */
    static SharedPreferences localVersions() {
        return Global.main.getSharedPreferences("res_versions", Context.MODE_PRIVATE);
    }
}
