/*
 * Hosts the game in a WebView and bridges it to the union SDK. onCreate starts SDK login and then
 * configures the WebView in initView and configFullPackage. A successful login callback stores the
 * user id and token and loads the game URL with them. Page JavaScript reaches the SDK through the
 * object registered as "android" (pay, role reports, forced logout) and through further objects
 * registered in configFullPackage. Lifecycle callbacks and the back key are forwarded to the SDK,
 * and the SDK's exit callback finishes the activity.
 */
package com.jz.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnExitListener;
import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jiaozi.sdk.union.api.OnPayListener;
import com.jiaozi.sdk.union.api.OnTrumpetSwitchListener;
import com.jiaozi.sdk.union.api.PayInfo;
import com.jiaozi.sdk.union.api.RoleInfo;
import com.jz.demo.ui.VersionWebClient;
import com.jz.demo.version.Global;
import com.jz.demo.version.ResManager;
import com.jz.demo.version.VersionCompare;
import com.jz.qysg.R;

import java.lang.reflect.Method;
import java.util.UUID;

public class TestActivity extends Activity {
    private static final String TAG = "TestActivity";


    /**
     * true时，拦截普通资源
     */
    public boolean isIntercept = false;
    /**
     * Registered with page JavaScript as "Version" in configFullPackage.
     */
    private VersionCompare versionCompare;

    private WebView webView;
    private boolean initSdk =false;
    private boolean islogined =false;
    private ImageView gameBgImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_main);
        JzUnionSDK.onCreate(this);
        // The login result is delivered to mOnLoginListener, whose loadGame uses webView and
        // gameBgImageView, which initView assigns.
        JzUnionSDK.login(this, mOnLoginListener);
        initView();
        // Must follow initView because it configures the webView that initView looks up.
        configFullPackage();

        //初始化喇叭开关回调监听
        if (mOnTrumpetSwitchListener == null) {
            mOnTrumpetSwitchListener = new OnTrumpetSwitchListener() {
                @Override
                public void onTrumpetSwitch(Bundle trumpetInfo) {
                }
            };
        }

        //查询用户是否同意隐私协议
        JzUnionSDK.isAgreePrivacy();
    }

    /**
     * Finds the background image and WebView, applies WebView settings and registers the "android"
     * bridge object; configFullPackage later adds the client and more bridge objects to the same
     * WebView.
     */
    private void initView(){
        gameBgImageView = findViewById(R.id.gameBg);

        webView = findViewById(R.id.root_web_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);//关闭webview调试
        }
        webView.getSettings().setDomStorageEnabled(true);
        //设置可以运行JS脚本
        webView.getSettings().setJavaScriptEnabled(true);

        //自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);

        //设置编码格式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置webview默认编码格式是utf-8否则有些时候可能会中文乱码

        // Fixes text scaling at 100 percent so the system font size setting does not resize page
        // text.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them; the setting exists only from Lollipop, hence the version
            // check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Methods of this object are callable from page JavaScript as android.pay, android.upload
        // and android.logout; only @JavascriptInterface methods are exposed, and they run on a
        // WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void pay(String jdata,String price,String cpOrderId, String roleId, String roleName,
                            String serverId, String roleLevel) {

                PayInfo payInfo = new PayInfo();
                String orderId = UUID.randomUUID().toString(); //订单号
                Log.d(TAG, "orderId->" + orderId);
                // price must be a plain decimal integer string; anything else, such as null or
                // "9.9", makes parseInt throw NumberFormatException before the SDK is called.
                payInfo.setPrice(Integer.parseInt(price));
                // The game's order id fills both the order id and the ext value, and serverId also
                // fills the server name.
                payInfo.setOrderId(cpOrderId);
                payInfo.setServerId(serverId);
                payInfo.setServerName(serverId);
                payInfo.setRoleId(roleId);
                payInfo.setRoleName(roleName);
                payInfo.setRoleLevel(roleLevel);
                payInfo.setExt(cpOrderId);
                payInfo.setRoleLevelExt("2"); //禁言值
                payInfo.setRolePower("10000");
                //调用支付界面
                JzUnionSDK.pay(TestActivity.this, payInfo, mOnPayListener);
            }



            @JavascriptInterface
            public void upload(final String dataType, String roleLevel, String roleId,  String roleName, String serverId){

                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId(roleId);
                roleInfo.setRoleName(roleName);
                roleInfo.setRoleLevel(roleLevel);
                roleInfo.setServerId(serverId);
                roleInfo.setServerName(serverId);
                roleInfo.setRoleLevelExt("2"); //禁言值
                roleInfo.setRolePower("10000");
                Log.e("Updata","角色名: "+roleInfo.getRoleName() +" 等级: "+roleInfo.getRoleLevel());

                // dataType selects the report type: "0" gives 1, "1" gives 2, "2" gives 3; any
                // other string reports nothing, and a null dataType throws from equals.
                if (dataType.equals("0")){
                    roleInfo.setType(1);
                    JzUnionSDK.reportRoleInfo(roleInfo);
                }else if (dataType.equals("1")){
                    roleInfo.setType(2);
                    JzUnionSDK.reportRoleInfo(roleInfo);
                }else if (dataType.equals("2")){
                    roleInfo.setType(3);
                    JzUnionSDK.reportRoleInfo(roleInfo);
                }
            }




            @JavascriptInterface
            public void logout() {

                Log.w(TAG, "logout--------------->");
                // Bridge calls arrive off the UI thread, and dialogs may only be created and shown
                // on it, so the dialog is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not cancelable, so the button is the only way out; it finishes the
                        // activity and then ends the whole process with System.exit(0).
                        new AlertDialog.Builder(TestActivity.this).setCancelable(false).setTitle("温馨提示").setMessage("您的账号在其他设备上登录,点击确定退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TestActivity.this.finish();
                                System.exit(0);
                            }
                        }).show();
                    }
                });
            }

        }, "android");
    }
    /**
     * 监听返回按钮，交给sdk的退出流程处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the SDK exit flow runs instead of the default
        // back handling; other keys fall through to super.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            {
                exit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
          //退出sdk
           RoleInfo roleInfo = new RoleInfo();
           // Only the type is set on this role info; the activity finishes only from onSdkExit.
           roleInfo.setType(5);

           JzUnionSDK.exitSdk(this, roleInfo, new OnExitListener() {
              @Override
              public void onSdkExit() {
                  finish();
              }
          });
    }

    private void configFullPackage() {
        // VersionWebClient reads Global.main on every request to check isIntercept, so it must be
        // set before the client is installed below.
        Global.main = this;
        // getExternalFilesDir returns null when shared storage is unavailable, and toString then
        // throws; otherwise ResManager gets the app-specific pictures directory as its resource
        // path.
        ResManager.resPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        versionCompare = new VersionCompare();

        // Subclass of the resource client whose only change is hiding the background image once a
        // page finishes loading.
        webView.setWebViewClient(new VersionWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                gameBgImageView.setVisibility(View.GONE);
            }
        });
        // Clearing the cache and using LOAD_NO_CACHE keep loads from being served out of the
        // WebView's own HTTP cache.
        webView.clearCache(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加对象, 让JS可以访问这些对象的方法
        webView.addJavascriptInterface(new GJavascriptInterface(this), "injectedObject");
        // The activity and the VersionCompare instance are exposed as AndroidCall and Version; on
        // recent Android versions only their @JavascriptInterface methods are reachable from
        // JavaScript.
        webView.addJavascriptInterface(this, "AndroidCall");
        webView.addJavascriptInterface(versionCompare, "Version");

        try {
            //通过反射允许file协议页面跨域访问
            Method setAllowUniversalAccessFromFileURLs = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (setAllowUniversalAccessFromFileURLs != null) {
                setAllowUniversalAccessFromFileURLs.invoke(webView.getSettings(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by a successful login and read by loadGame.
     */
    private String token;
    private String userId;
    private String login_url;
    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(Bundle bundle) {
            // A missing bundle key leaves the field null, which loadGame treats as not logged in.
            userId = bundle.getString("key_user_id");
            token = bundle.getString("key_token");
            loadGame();
        }

        // Login failure is ignored, so the game page never loads and the background image stays
        // visible.
        @Override
        public void onLoginFailed(String errMsg) {
        }
    };

    private void loadGame() {
        // Without a token nothing loads; both null and "" count as empty.
        if (TextUtils.isEmpty(token)){
            return;
        }
        gameBgImageView.setVisibility(View.GONE);

        String zyAppUrl = getString(R.string.zy_app_url);
        // Example: userId "42" and token "t9" give "?userid=42&appid=1276&token=t9", appended to
        // the base URL from the string resource.
        String param = "?userid=" + userId + "&appid=1276&token="+ token;
        String url = zyAppUrl+ param;
        islogined =true;
        Log.w(TAG,"url-->"+zyAppUrl);
        webView.loadUrl(url);
    }

    /**
     * Only success is acted on, by logging the order id the SDK returns; failure and cancel are
     * ignored.
     */
    private final OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(Bundle bundle) {
            String orderId = bundle.getString("key_order_id");
            Log.d(TAG, "支付成功，orderId->" + orderId);
        }

        @Override
        public void onPayFailed(String errMsg) {
        }

        @Override
        public void onPayCancel() {
        }
    };

    /**
     * Each lifecycle callback below runs the framework handling first and then forwards the same
     * event to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        JzUnionSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzUnionSDK.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JzUnionSDK.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // Default back handling, which may finish the activity, runs before the SDK is told.
        super.onBackPressed();
        JzUnionSDK.onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JzUnionSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzUnionSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JzUnionSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzUnionSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and data are passed to the SDK unchanged.
        JzUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Builds a solid, dithered rounded rectangle; corner is in pixels, so callers convert from dp
     * first.
     */
    private GradientDrawable createDrawable(int color, float corner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setCornerRadius(corner);
        drawable.setColor(color);

        return drawable;
    }

    private StateListDrawable createPressedStateDrawable(Drawable pressed, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order added and the first match wins, so the pressed entry
        // must precede the empty state set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    private int dip2px(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Adding 0.5 before truncation rounds to nearest: 22.5 dp at density 2.0 gives 45.5, cast
        // to 45; at density 3.0 it gives 68.0, cast to 68.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    private void setViewBg(View... views) {
        for (View view : views) {
            // Each view gets its own state list and drawables with 22.5 dp corners; the pressed
            // color is a partly transparent version of the normal one.
            view.setBackground(createPressedStateDrawable(createDrawable(Color.parseColor("#A3FDBD00"), dip2px(TestActivity.this, 22.5f)),createDrawable(Color.parseColor("#FDBD00"), dip2px(TestActivity.this, 22.5f))));
        }
    }

    /**
     * Assigned in onCreate only when still null.
     */
    private OnTrumpetSwitchListener mOnTrumpetSwitchListener;
}
