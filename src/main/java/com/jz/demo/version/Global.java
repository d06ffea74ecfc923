/*
 * Shares one TestActivity statically and reduces URLs to root-relative paths.
 */
package com.jz.demo.version;

import android.net.Uri;

import com.jz.demo.TestActivity;

public class Global {
    public static TestActivity main;

    /**
     * url的路径，去掉开头的"/"和参数
     */
    public static String getPath(String url) {
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path.replaceFirst("^/", "");
    }
}
