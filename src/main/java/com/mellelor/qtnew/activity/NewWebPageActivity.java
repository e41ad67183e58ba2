/*
 * Shows one URL, passed in through createIntent under "key_url", in a full-screen WebView with the
 * same JavaScript bridges as the main page. initData reads the URL, sets up the window, builds the
 * WebView and loads the page immediately, with no splash or OAID step. Lifecycle methods pause,
 * resume and tear down the WebView and a MediaPlayer, and network changes reload the page.
 */
package com.mellelor.qtnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.belvotia.util.ScreenAdapterUtil;
import com.belvotia.util.WebCameraHelper;
import com.belvotia.webview.WebViewSettingUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellelor.qtnew.R;
import com.mellelor.qtnew.activity.webview.jshook.GetVersion;
import com.mellelor.qtnew.activity.webview.jshook.IsAvilible;
import com.mellelor.qtnew.activity.webview.jshook.JSHook;
import com.mellelor.qtnew.activity.webview.jshook.Login;
import com.mellelor.qtnew.activity.webview.jshook.PKName;
import com.mellelor.qtnew.activity.webview.jshook.QShare;
import com.mellelor.qtnew.activity.webview.jshook.SavePhoto;
import com.mellelor.qtnew.activity.webview.jshook.Screenshot;
import com.mellelor.qtnew.activity.webview.jshook.Share;
import com.mellelor.qtnew.activity.webview.jshook.WbShare;
import com.mellelor.qtnew.receiver.JsHookInstallReceiver;

import org.json.JSONObject;

import java.io.IOException;

import unnamed.ActivityReleaser;
import unnamed.PackageUtil;

public class NewWebPageActivity extends BaseActivity {

    /**
     * Set when onPause has paused the WebView by reflection, so that onResume resumes only what
     * was actually paused.
     */
    private boolean webViewPaused;
    private MediaPlayer mediaPlayer;
    private String url;

    private JsHookInstallReceiver jsHookReceiver;

    /**
     * The extra key here must match the one initData reads, which makes this intent the way to
     * pass the page URL.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, NewWebPageActivity.class);
        intent.putExtra("key_url", url);
        return intent;
    }

    public WebView webView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData(Bundle bundle) {
        url = getIntent().getStringExtra("key_url");

        mediaPlayer = new MediaPlayer();

        // 刘海屏全屏显示FLAG
        if (ScreenAdapterUtil.hasNotchScreen(this)) {
            Log.d("ScreenAdapterUtil", "你是刘海屏");
        } else {
            Log.d("ScreenAdapterUtil", "你是常规屏");
            //非刘海屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initWebView must come first because it assigns webView, which the next line uses.
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        webView =  findViewById(R.id.mWebView);

        Log.e("tagID", Build.ID);

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // jsHook is a local here. Besides the WebView, only the install receiver created below
        // holds it, and onDestroy unregisters that receiver.
        JSHook jsHook = new JSHook(this, webView,  PackageUtil.getPackageData(this));
        this.webView.addJavascriptInterface(jsHook, "hello");

        this.webView.addJavascriptInterface(new GetVersion(this), "Version");
        this.webView.addJavascriptInterface(new Share(this, this.webView), "share");
        this.webView.addJavascriptInterface(new WbShare(this), "wbShare");
        this.webView.addJavascriptInterface(new QShare(this), "qqShare");
        this.webView.addJavascriptInterface(new PKName(), "pkName");
        this.webView.addJavascriptInterface(new SavePhoto(this), "savePhoto");
        this.webView.addJavascriptInterface(new Screenshot(this), "screenshot");
        this.webView.addJavascriptInterface(new Login(this), "login");
        this.webView.addJavascriptInterface(new IsAvilible(this, this.webView), "install");

        jsHookReceiver = new JsHookInstallReceiver(jsHook);
        this.registerReceiver(jsHookReceiver, JsHookInstallReceiver.createIntentFilter());

        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // Set up without a load-error listener, so this page has no reload view.
        WebViewSettingUtil.setWebView(this.webView, NewWebPageActivity.this);

    }


    @Override
    public void onNetworkLayoutUpdate() {
        // Changes before initWebView or after onDestroy are ignored because webView is null then.
        // Otherwise the page reloads whatever the status.
        if (this.webView == null) {
            return;
        }

        this.webView.reload();
    }


    /**
     * 接收微信回调 onNewIntent
     */
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Handled like the main page, except that the "name" extra goes to the page function
        // getCode. JSONObject.quote keeps it a single quoted JavaScript string.
        if (wxApi.isWXAppInstalled()) {
            String code = i.getStringExtra("name");
            if (code != null) {
                // 转义后作为 JS 字符串传入
                webView.loadUrl("javascript:getCode(" + JSONObject.quote(code) + ")");
            }
        }
    }

    /**
     * resume 的时候回调 onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Failures from prepare or start are printed and swallowed so that the WebView still gets
        // resumed below.
        if (this.mediaPlayer != null) {
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Resumes by reflection only after onPause has set webViewPaused, then clears the flag.
        try {
            if (this.webViewPaused) {
                if (this.webView != null) {
                    this.webView.getClass().getMethod("onResume").invoke(this.webView, (Object[]) null);
                }
                this.webViewPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        if (this.mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Pauses directly and again by reflection. Only the reflective call sets webViewPaused, so
        // if it fails, onResume skips its resume.
        if (this.webView != null) {
            this.webView.onPause();
            super.onPause();
        } else {
            super.onPause();
        }

        try {
            if (this.webView != null) {
                this.webView.getClass().getMethod("onPause").invoke(this.webView, (Object[]) null);
                this.webViewPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // No Handler exists in this activity, so there are no pending callbacks to remove before
        // teardown.
        ActivityReleaser.with(NewWebPageActivity.this).release();

        if (jsHookReceiver != null) {
            unregisterReceiver(jsHookReceiver);
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        mediaPlayer.release();
        super.onDestroy();
        // Destroyed after super.onDestroy and then nulled, so onNetworkLayoutUpdate and onPause
        // skip it.
        if (webView != null) {
            this.webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        this.webViewPaused = false;

        System.out.println("...................onDestroy");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_web_page;
    }

}
