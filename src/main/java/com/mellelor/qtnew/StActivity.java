/*
 * Hosts a portrait WebView that loads the URL passed in the "fileName" extra and exposes several
 * JavaScript bridges to the page. Through the "hello" bridge the page can open external URLs or
 * start a WeChat login. wxLogin creates the api field, and onNewIntent ignores intents until that
 * has happened; after that it passes any incoming "name" extra back to the page through getCode.
 * The lifecycle callbacks restart and stop a MediaPlayer, and pause and resume the WebView, with
 * webViewPaused recording whether a resume is owed.
 */
package com.mellelor.qtnew;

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

import androidx.annotation.RequiresApi;

import com.belvotia.safe.ToastUtil;
import com.belvotia.util.ScreenAdapterUtil;
import com.belvotia.util.WebCameraHelper;
import com.belvotia.webview.WebViewSettingUtil;
import com.belvotia.webview.jshook.Login;
import com.belvotia.webview.jshook.SavePhoto;
import com.belvotia.webview.jshook.Screenshot;
import com.belvotia.webview.jshook.Share;
import com.belvotia.webview.jshook.WbShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

public class StActivity extends Activity {
    private WebView webView_st;
    private String url;
    /**
     * Set in onPause after the WebView is paused by reflection, and cleared in onResume after it
     * is resumed, so onResume only resumes a view that was paused.
     */
    private boolean webViewPaused;
    private MediaPlayer mediaPlayer;

    /**
     * Last auth code taken from the "name" extra in onNewIntent; it stays null until one arrives.
     */
    private String code=null;
    /**
     * Null until wxLogin runs, and onNewIntent drops every intent while it is null.
     */
    private IWXAPI api;
    private boolean mIsShow=true;

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mediaPlayer=new MediaPlayer();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*刘海屏判断*/
        if(ScreenAdapterUtil.hasNotchScreen(this)){
            Log.d("ScreenAdapterUtil","你是刘海屏");
        }else {
            Log.d("ScreenAdapterUtil","你是常规屏");
            // 非刘海屏时隐藏状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // init passes this value to loadUrl unchanged, so the launching intent must carry the
        // extra.
        url=getIntent().getStringExtra("fileName");

        this.getResources().getString(R.string.app_name,"梦想捕鱼");
        // init must run after setContentView, because it finds the WebView in the inflated layout.
        setContentView(R.layout.activity_st);
        this.init();
    }

    @Override
    @RequiresApi(api = 21)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking the request code.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint({"SetJavaScriptEnabled", "SimpleDateFormat", "MissingPermission", "HardwareIds", "AddJavascriptInterface"})
    private void init(){
        webView_st=findViewById(R.id.webView_st);
        webView_st.setLayerType(WebView.LAYER_TYPE_HARDWARE,null);
        // The page starts loading before the bridges below are registered, and a WebView only
        // exposes added interfaces to script from the next page load onward.
        webView_st.loadUrl(url);


        final JSHook jsHook=new JSHook();
        final Share share= new Share(this,webView_st);
        WbShare wbShare = new WbShare(this);
        final SavePhoto savePhoto=new SavePhoto(this);
        Screenshot screenshot=new Screenshot(this);
        Login login=new Login(this);
        // Each object becomes a global with the given name, and script can call only its methods
        // annotated with JavascriptInterface.
        webView_st.addJavascriptInterface(jsHook,"hello");
        webView_st.addJavascriptInterface(share,"share");
        webView_st.addJavascriptInterface(wbShare,"wbShare");
        webView_st.addJavascriptInterface(savePhoto,"savePhoto");
        webView_st.addJavascriptInterface(screenshot,"screenshot");
        webView_st.addJavascriptInterface(login,"login");
        webView_st.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        WebViewSettingUtil.setWebView(webView_st,StActivity.this);

    }

    /**
     * Bridge exposed to the page as "hello". Its methods are called on a WebView background
     * thread, so each one posts its work to the UI thread before touching the activity.
     */
    public class JSHook{
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void showAndroid(final String url) {
            StActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Whatever URI the page passes goes to the system as an ACTION_VIEW intent;
                    // startActivity throws if no app can handle it.
                    Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    StActivity.this.startActivity(intent);
                    System.out.println("微信支付:"+url);
                }
            });
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void vxloginAndroid(final String login){
            StActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument is only logged, and wxLogin never receives it.
                    System.out.println("微信登录"+login);
                    wxLogin();
                }
            });
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void javaMethod(String s) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive before wxLogin has created api, or while the app is not installed,
        // are ignored.
        if (api == null || !api.isWXAppInstalled()) {return;}
        code=intent.getStringExtra("name");
        if(code!=null){
            // 转义后再拼入脚本字符串
            String escapedCode=code.replace("\\","\\\\").replace("'","\\'");
            webView_st.loadUrl("javascript:getCode('"+escapedCode+"')");
        }
    }
    /**
     * Creates and registers a new IWXAPI on every call, then sends an auth request only if the app
     * is installed. The response arrives in WXEntryActivity.onResp, not here.
     */
    public void wxLogin() {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",
                true);
        /* 将应用的appId注册到微信 */
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api != null && api.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
        }else{
            ToastUtil.ShowToast(this, "用户未安装微信", "");
        }
    }

    @Override
    protected void onResume() {
        // Portrait is asserted again before super.onResume, in case the requested orientation
        // changed while the activity was away.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        if (mediaPlayer!=null){
            try {
                // prepare runs on every resume because onPause stops the player, and a stopped
                // MediaPlayer has to be prepared again before start; failures are only printed, so
                // the WebView step below still runs.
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
                if (webView_st!=null) {
                    webView_st.getClass().getMethod("onResume").invoke(webView_st, (Object[])null);
                }
                webViewPaused = false;
            }
        } catch(Exception e){
        }

    }

    @Override
    protected void onPause() {
        if (mediaPlayer!=null) {
            // Stopping here is what makes the prepare and start cycle in onResume necessary.
            mediaPlayer.stop();
        }
        if (webView_st!=null) {
            webView_st.onPause();
            super.onPause();
        }
        else {
            super.onPause();
        }
        try {
            if (webView_st!=null) {
                webView_st.getClass().getMethod("onPause").invoke(webView_st, (Object[])null);
                webViewPaused = true;
            }
        } catch(Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy and must not be used afterwards.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        super.onDestroy();
        if (webView_st != null) {
            webView_st.getSettings().setBuiltInZoomControls(true);
            webView_st.setVisibility(View.GONE);
            webView_st.destroy();
            // The field is nulled after destroy, so nothing later can reach the destroyed view.
            webView_st = null;

        }
        webViewPaused = false;
        System.out.println("...................onDestroy");
    }

}
