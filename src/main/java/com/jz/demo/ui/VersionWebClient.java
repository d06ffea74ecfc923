/*
 * WebViewClient that, when interception is switched on, serves GET resources over http or https
 * from a local copy or from a version-aware remote fetch. shouldInterceptRequest checks the
 * activity held in Global.main. interceptRequest then filters out scripts, excluded names, .php
 * paths and "pass" versions. For an empty version it tries ResManager's local copy, and it falls
 * back to the remote fetch. Any miss returns null so the WebView loads the request normally.
 */
package com.jz.demo.ui;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jz.demo.version.Global;
import com.jz.demo.version.ResManager;
import com.jz.demo.version.VersionCompare;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @className : VersionWebClient
 * @description :拦截资源加载并提供本地存储
 */
public class VersionWebClient extends WebViewClient {

    private static final String TAG = "VersionWebClient";

    public  boolean isIntercept = false;

    private Map<String, String> responseHeaders = new HashMap<>();

    /**
     * Static, so all instances share it and each constructor call appends both names again; the
     * indexOf lookup still works with the duplicates.
     */
    public static ArrayList<String> exclude = new ArrayList<>();

    public VersionWebClient() {
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        responseHeaders.put("Access-Control-Allow-Headers", "Content-Type");

        //这几个文件不拦截
        exclude.add("style-mobile.css");
        exclude.add("style-desktop.css");
    }

    private WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri url = request.getUrl();
        String scheme = url.getScheme();
        // Only http and https requests are candidates; other schemes load normally.
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return null;
        }

        String file = Global.getPath(url.toString());
        // contains matches anywhere in the path, so names such as .json files are skipped too.
        if (file.contains(".js")) return null;

        System.out.println("进来了--url--->" + file);
        if (file.isEmpty()) return null;
        if (exclude.indexOf(file) >= 0) return null;
        if (file.indexOf(".php") >= 0) return null;

        String version = VersionCompare.getVersion(file);
        if (version.equals("pass")) {
            Log.d(TAG, "资源跳过拦截：" + file);
            return null;
        }
        
        byte[] resp = null;
        // An empty version tries the local copy under a leading slash first; any other version
        // goes straight to the remote fetch.
        if (version.equals("")) {
            resp = ResManager.getRes("/" + file);
            if (resp == null) {
                Log.d(TAG, "从本地加载失败：" + file);
            } else {
                Log.d(TAG, "从本地加载：" + file);
            }
        }
        if (resp == null || resp.length == 0) {
            resp = ResManager.getWebRes(url.toString(), file, version);
            if (resp != null) {
                Log.d(TAG, "远程加载文件成功：" + url.toString());
            } else {
                Log.d(TAG, "远程加载文件失败：" + url.toString());
            }
        }

        if (resp == null || resp.length == 0) {
            Log.d(TAG, "资源尝试加载失败后跳过拦截：" + file);
            return null;
        }

        // Every intercepted resource is labelled text/html with status 200 and the CORS headers.
        return new WebResourceResponse("text/html",
                "UTF-8",
                200,
                "ok",
                responseHeaders,
                new ByteArrayInputStream(resp));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Global.main must already be set because it is read on each request; POST bodies are not
        // visible here, so posts always load normally.
        if (!Global.main.isIntercept || request.getMethod().equals("POST")) {
            //非拦截模式或者POST时，返回默认
            return super.shouldInterceptRequest(view, request);
        }

        WebResourceResponse resp = interceptRequest(request);
        if (resp != null) {
            return resp;
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }
}
