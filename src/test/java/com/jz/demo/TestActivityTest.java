/*
 * Robolectric tests of TestActivity. Each test starts the activity from the manifest's launcher
 * intent and lets the sign-in answer arrive. It then calls bridge methods the way the page does,
 * by finding the object registered on the shadow WebView and invoking its method through
 * reflection. Results are checked through the loaded URL, the views, started intents, dialogs and
 * the messages the SDK logs under the tag JzUnionSDK. VersionWebClientTest reuses launch, webView
 * and callJs.
 */
package com.jz.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jz.qysg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** Starts the launcher activity of the manifest, as Android does, and lets the sign-in answer. */
    static ActivityController<TestActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jz.qysg");
        // The test fails here at once if the manifest names a different launcher activity.
        assertEquals(TestActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, launcher).setup();
        // setup() runs create, start and resume. Idling then runs the sign-in answer the SDK posts
        // to the main looper, and the tests read the loaded URL only after that.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static WebView webView(TestActivity activity) {
        return activity.findViewById(R.id.root_web_view);
    }

    /** Calls a method of a JS object the activity gave its WebView, as the page does. */
    static void callJs(TestActivity activity, String object, String method, String... args) throws Exception {
        Object target = shadowOf(webView(activity)).getJavascriptInterface(object);
        // Every argument is passed as a String, so only bridge methods whose parameters are all
        // String are found; a method taking an int would give NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(method, types);
        // This is needed when the object's class isn't public, for example an anonymous class;
        // without it invoke throws IllegalAccessException.
        m.setAccessible(true);
        m.invoke(target, (Object[]) args);
    }

    /**
     * Returns the messages in the order they were logged, so tests can compare whole lists.
     */
    static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JzUnionSDK")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void signInLoadsTheGameAndHidesTheBackground() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        TestActivity activity = launch().get();
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        // userid and token must be non-empty and contain no &, and appid is fixed at 1276.
        assertTrue(url, url.matches("http://localhost:8080/index\\.html\\?userid=[^&]+&appid=1276&token=[^&]+"));
        assertEquals(View.GONE, activity.findViewById(R.id.gameBg).getVisibility());

        // The listener the activity hands to sign-in is private, so reflection reaches it to send
        // a second, token-less success.
        Field field = TestActivity.class.getDeclaredField("mOnLoginListener");
        field.setAccessible(true);
        Bundle noToken = new Bundle();
        noToken.putString("key_user_id", "u2");
        ((OnLoginListener) field.get(activity)).onLoginSuccess(noToken);
        // A success without key_token must not reload the page, so the last URL stays the first
        // one.
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void payHandsTheOrderToTheSdk() throws Exception {
        TestActivity activity = launch().get();
        // The seven arguments map to the log as price 600, orderId cp-7, roleId r1, roleName hero
        // and serverId s3; "{}" and "12" don't appear because the logged line leaves those fields
        // out.
        callJs(activity, "android", "pay", "{}", "600", "cp-7", "r1", "hero", "s3", "12");
        assertEquals(List.of("pay price=600 orderId=cp-7 roleId=r1 roleName=hero serverId=s3"), sdkLog());
    }

    @Test
    public void uploadReportsRoleTypesOneToThreeOnly() throws Exception {
        TestActivity activity = launch().get();
        for (String dataType : new String[]{"0", "1", "2", "3"}) {
            // The arguments are dataType, roleLevel, roleId, roleName and serverId, which is why
            // roleLevel=12 shows up in the log.
            callJs(activity, "android", "upload", dataType, "12", "r1", "hero", "s3");
        }
        List<String> expected = new ArrayList<>();
        // Type 0 must produce no report, so only three lines are expected for four calls.
        for (int type = 1; type <= 3; type++) {
            expected.add("role type=" + type + " roleId=r1 roleName=hero roleLevel=12 serverId=s3");
        }
        assertEquals(expected, sdkLog());
    }

    @Test
    public void logoutShowsTheDialogFromTheBridgeThread() throws Exception {
        TestActivity activity = launch().get();
        Exception[] failure = new Exception[1];
        // The call runs on a thread other than the main one, as bridge calls do. The array carries
        // any exception out of the lambda so it can be asserted after join.
        Thread bridge = new Thread(() -> {
            try {
                callJs(activity, "android", "logout");
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        assertEquals(null, failure[0]);
        // Idling runs any work the call handed to the main thread before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号在其他设备上登录,点击确定退出游戏", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void openBrowserStartsTheViewIntent() throws Exception {
        TestActivity activity = launch().get();
        // This bridge object is registered under injectedObject, not android.
        callJs(activity, "injectedObject", "openBrowser", "http://localhost:8080/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost:8080/news"), intent.getData());
    }

    @Test
    public void backKeyLeavesTheGameThroughTheSdk() {
        ActivityController<TestActivity> controller = launch();
        // Takes the activity through pause, restart and a new intent before the back key, so those
        // callbacks must run without throwing.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        TestActivity activity = controller.get();
        // The key must be reported as handled, and the activity must be finishing afterwards.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
