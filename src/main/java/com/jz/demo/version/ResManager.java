/*
 * Stores resource files under the resPath directory and downloads them over HTTP. getRes returns a
 * stored copy, or null when there is none or it can't be read. getWebRes fetches a URL and saves
 * the bytes under the given relative name. When a version is given, it also records that version
 * in VersionCompare's preferences, so later checks treat the file as current.
 */
package com.jz.demo.version;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 资源的本地存储与远程下载
 */
public class ResManager {
    private static final String TAG = "ResManager";

    public static String resPath;

    /**
     * @return 本地存储的资源，没有时为null
     */
    public static byte[] getRes(String path) {
        // This joins the strings with no separator, so resPath must end with one, unlike the
        // two-argument File in getWebRes.
        File file = new File(resPath + path);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 下载资源，存到本地并记录版本；失败时为null
     */
    public static byte[] getWebRes(String url, String file, String version) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = read(in);
            File out = new File(resPath, file);
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                os.write(bytes);
            }
            // The version is recorded only after the write succeeds, so a failed write leaves the
            // old record and the file is fetched again next time.
            if (!version.isEmpty()) {
                VersionCompare.localVersions().edit().putString(file, version).apply();
            }
            return bytes;
        } catch (IOException e) {
            Log.w(TAG, "下载失败：" + url, e);
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
