/*
 * Tests how the activity's WebViewClient serves versioned resources, calling
 * shouldInterceptRequest directly. A local HTTP server counts every request and answers only
 * /res/a.png, with the body "copy n", where n is the request number; every other path gets a 404.
 * The number in the body shows which fetch a response came from, and the counter shows whether a
 * request reached the network or was served from disk. A null response means the request is left
 * to the WebView.
 */
package com.jz.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jz.demo.version.ResManager;
import com.jz.qysg.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VersionWebClientTest {
    private HttpServer server;
    private final AtomicInteger fetches = new AtomicInteger();
    private String base;
    private TestActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int n = fetches.incrementAndGet();
            byte[] body = ("copy " + n).getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/res/a.png");
            // A length of -1 means the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = TestActivityTest.launch().get();
        // Turns interception on for every test here; one test turns it off again to check the
        // bypass.
        activity.isIntercept = true;
        webView = TestActivityTest.webView(activity);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handVersions(String json) throws Exception {
        TestActivityTest.callJs(activity, "Version", "setVersions", json);
    }

    /**
     * Builds a minimal request in which only the URL and the method vary.
     */
    private WebResourceResponse load(String method, String url) {
        return client.shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    private String served(String url) throws Exception {
        // Used only where a response is expected, because a null response would throw here.
        return new String(load("GET", url).getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void listedFileIsFetchedStoredAndServedByVersion() throws Exception {
        handVersions("{\"res/a.png\": \"1\"}");
        // Version 1 is listed and nothing is stored yet, so this is fetch 1. The query ?t=5
        // doesn't change the stored name res/a.png.
        assertEquals("copy 1", served(base + "res/a.png?t=5"));
        assertArrayEquals("copy 1".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(ResManager.resPath, "res/a.png").toPath()));

        // The recorded version now matches, so the file comes from disk and the count stays at 1.
        assertEquals("copy 1", served(base + "res/a.png"));
        assertEquals(1, fetches.get());

        handVersions("{\"res/a.png\": \"2\"}");
        // Recorded 1 differs from listed 2, so the file is fetched again and the second response,
        // copy 2, is served.
        assertEquals("copy 2", served(base + "res/a.png"));
        assertEquals(2, fetches.get());
    }

    @Test
    public void requestsTheCacheDoesNotServeAreLeftToTheWebView() throws Exception {
        handVersions("{\"res/a.png\": \"1\", \"res/gone.png\": \"1\", \"res/app.js\": \"1\","
                + " \"api/pay.php\": \"1\", \"style-mobile.css\": \"1\"}");
        // gone.png is listed, but the server answers 404, so the download fails and null is
        // returned. That attempt still counts as fetch 1.
        assertNull(load("GET", base + "res/gone.png"));
        assertEquals(1, fetches.get());
        // A file URL, the site root, listed .js, .php and .css files and an unlisted png must all
        // get null, and none of them may reach the server.
        for (String url : new String[]{"file:///res/a.png", base, base + "res/app.js", base + "api/pay.php",
                base + "style-mobile.css", base + "res/other.png"}) {
            assertNull(url, load("GET", url));
        }
        // A POST to a listed file is not intercepted. With isIntercept off, a GET isn't either,
        // and the count still shows only the one attempt for gone.png.
        assertNull(load("POST", base + "res/a.png"));
        activity.isIntercept = false;
        assertNull(load("GET", base + "res/a.png"));
        assertEquals(1, fetches.get());
    }

    @Test
    public void pageFinishedHidesTheBackground() {
        View background = activity.findViewById(R.id.gameBg);
        background.setVisibility(View.VISIBLE);
        // The background is made visible first so the test proves that onPageFinished hides it.
        client.onPageFinished(webView, base);
        assertEquals(View.GONE, background.getVisibility());
    }
}
