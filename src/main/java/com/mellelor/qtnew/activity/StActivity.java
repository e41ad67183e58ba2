/*
 * Hosts a full-screen portrait WebView that loads the URL passed in the "fileName" intent extra
 * and exposes native features to page script through seven bridge objects. Page calls arrive on a
 * WebView background thread and are moved to the UI thread before they start activities or log in.
 * WeChat login is a round trip: loginWeChat creates and keeps wxApi and sends an auth request, and
 * a later onNewIntent carrying a "name" extra passes that code back to the page's getCode
 * function. The lifecycle callbacks pause and resume the WebView and a MediaPlayer, and onDestroy
 * releases both.
 */
package com.mellelor.qtnew.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.safe.ToastUtil;
import com.belvotia.util.ScreenAdapterUtil;
import com.belvotia.util.WebCameraHelper;
import com.belvotia.webview.WebViewSettingUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.mellelor.qtnew.R;
import com.mellelor.qtnew.activity.webview.jshook.Login;
import com.mellelor.qtnew.activity.webview.jshook.QShare;
import com.mellelor.qtnew.activity.webview.jshook.SavePhoto;
import com.mellelor.qtnew.activity.webview.jshook.Screenshot;
import com.mellelor.qtnew.activity.webview.jshook.Share;
import com.mellelor.qtnew.activity.webview.jshook.WbShare;

import java.io.IOException;

import unnamed.ActivityReleaser;

public class StActivity extends Activity {

    /**
     * Null until loginWeChat runs, and onNewIntent ignores incoming codes while it is null, so the
     * login request must come before the code arrives.
     */
    private IWXAPI wxApi;
    private WebView webView;
    /**
     * Holds the code read from the "name" extra of the latest intent that passed the WeChat
     * checks, and is overwritten each time, even with null.
     */
    private String pendingCode = null;
    private boolean enabled = true;
    /**
     * Set only after onPause has paused the WebView by reflection, so onResume resumes it only
     * after a real pause; it is cleared on resume and on destroy.
     */
    private boolean webViewPaused;
    private Tencent tencent;
    private String fileUrl;
    private MediaPlayer mediaPlayer;

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPlayer = new MediaPlayer();


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        // The full-screen flag is set only when no notch is detected, so notched screens keep the
        // status bar.
        if (ScreenAdapterUtil.hasNotchScreen(this)) {
            Log.d("ScreenAdapterUtil", "你是刘海屏");
        } else {
            Log.d("ScreenAdapterUtil", "你是常规屏");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must be read before initWebView, which loads this value as the page URL; if the extra is
        // missing, the value is null.
        fileUrl = getIntent().getStringExtra("fileName");
        String appName = getResources().getString(R.string.app_names, "梦想捕鱼");
        setContentView(R.layout.activity_st);
        initWebView();
        //定义全局的Tencent类引用
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

//TODO 这个是web界面的加载
    // region WEBVIEW

    @SuppressLint({"SetJavaScriptEnabled", "SimpleDateFormat", "MissingPermission", "HardwareIds", "AddJavascriptInterface"})
    private void initWebView() {
        webView = findViewById(R.id.webView_st);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.loadUrl(fileUrl);

        //这个是跟js 互相进行调用 的bridge
        HelloJsBridge helloJsBridge = new HelloJsBridge();
        Share share = new Share(StActivity.this, webView);
        WbShare wbShare = new WbShare(StActivity.this);
        QShare qShare = new QShare(StActivity.this);
        SavePhoto savePhoto = new SavePhoto(StActivity.this);
        Screenshot screenshot = new Screenshot(StActivity.this);
        Login login = new Login(StActivity.this);

        // Each object becomes a global on the page under the given name, so script calls, for
        // example, window.hello.showAndroid(url); renaming any of these strings breaks the
        // matching calls in the page.
        webView.addJavascriptInterface(helloJsBridge, "hello");
        webView.addJavascriptInterface(share, "share");
        webView.addJavascriptInterface(wbShare, "wbShare");
        webView.addJavascriptInterface(qShare, "qqShare");
        webView.addJavascriptInterface(savePhoto, "savePhoto");
        webView.addJavascriptInterface(screenshot, "screenshot");
        webView.addJavascriptInterface(login, "login");
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        WebViewSettingUtil.setWebView(webView, this);   // 配置一堆WebView相关的设置
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != wxApi) {
            if (wxApi.isWXAppInstalled()) {
                pendingCode = intent.getStringExtra("name");
                if (null != pendingCode) {
                    // The code is passed through toJsStringLiteral so it stays one quoted
                    // argument; a code of ab1 runs javascript:getCode('ab1').
                    webView.loadUrl("javascript:getCode(" + toJsStringLiteral(pendingCode) + ")");
                }
            }
        }
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Creates a new WeChat API on each call, registers the app id and stores the API in wxApi so
     * onNewIntent can accept the returned code. If WeChat is installed it sends an auth request
     * with scope snsapi_userinfo; otherwise it only shows a toast.
     */
    public void loginWeChat() {
        //TODO   微信的三方登录
         wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (null != wxApi && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
        } else {
            //TODO 弹出默认提交微信未安装
            ToastUtil.ShowToast(this, "用户未安装微信", "");
        }
    }
    // endregion


    @Override
    protected void onResume() {
        // Portrait is set again only when the requested orientation differs, which avoids a
        // redundant request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制设置竖屏
        super.onResume();

        if (mediaPlayer != null) {
            try {
                // Failures from prepare and start are printed and swallowed, so resume still goes
                // on to the WebView step.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }

        try {
            if (webViewPaused) {
                if (null != webView) {
                    // Resumes the WebView through reflection. Any failure is swallowed and leaves
                    // webViewPaused set, because the reset below is then skipped.
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                }
                webViewPaused = false;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer!=null){
            mediaPlayer.stop();
        }
        if (null != webView) {
            // The MediaPlayer is stopped before the activity pauses. webViewPaused is set only
            // after the reflective onPause call below returns without error.
            webView.onPause();
            super.onPause();
        } else {
            super.onPause();
        }

        try {
            if (null != webView) {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                webViewPaused = true;
            }
        } catch (Exception ignore) {
        }
    }


    @Override
    protected void onDestroy() {
        // Releases through ActivityReleaser first, then stops the player if it is playing and
        // frees it; after release the MediaPlayer must not be used again.
        ActivityReleaser.with(this).release();

        if (mediaPlayer.isPlaying()){
           mediaPlayer.stop();
        }
        mediaPlayer.release();
        super.onDestroy();
        // The WebView is hidden, destroyed and set to null, so the null checks in the other
        // lifecycle methods skip it.
        if (null != webView) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }

        webViewPaused = false;
        System.out.println("...................onDestroy");
    }

    /**
     * Exposed to the page as window.hello. Its methods run on a WebView background thread, so each
     * one posts its work to the UI thread before starting an activity or calling loginWeChat.
     */
    public class HelloJsBridge {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void showAndroid(String url) {
            StActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //调用移动端方法，没有应用能打开时不崩溃
                    try {
                        // Any URL scheme is handed to the system; if no app can open it, the
                        // exception is printed instead of crashing the app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("微信支付:" + url);
                }
            });
        }


        //TODO   网页调用 微信登录
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void vxloginAndroid(String url) {
            StActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("微信登录" + url);

                    // The url argument is only logged; login always uses the fixed app id inside
                    // loginWeChat.
                    loginWeChat();
                }
            });
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void javaMethod(String param) {

        }
    }
}
