/*
 * Hosts the app's main full-screen WebView page. initData starts an asynchronous OAID lookup and a
 * permission request. Whatever the permission outcome, initialisation is posted to the main-thread
 * Handler; that step clears isInitPending, wires the WebView with its JavaScript bridges and
 * starts MainPageController. Target URLs then come in through loadTargetUrl. When such a URL
 * carries a gid and no game record is saved yet, loading is held until both the OAID callback and
 * initialisation have finished; tryLoadWithOaid then appends OAID and IMEI, saves the record and
 * loads. Lifecycle methods pause, resume and tear down the WebView and MediaPlayer, and a double
 * back press sends the task to the background.
 */
package com.mellelor.qtnew.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvotia.controller.QTController;
import com.belvotia.safe.ToastUtil;
import com.belvotia.util.ScreenAdapterUtil;
import com.belvotia.util.WebCameraHelper;
import com.belvotia.webview.WebViewConnectListen;
import com.belvotia.webview.WebViewSettingUtil;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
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
import com.mellelor.qtnew.bean.SPEntity;
import com.mellelor.qtnew.interfaces.CheckNetworkStatusChangeListener;
import com.mellelor.qtnew.interfaces.OnDownLogoFinishListener;
import com.mellelor.qtnew.interfaces.OnReloadViewShowOrHideListener;
import com.mellelor.qtnew.interfaces.WebViewConnectListener;
import com.mellelor.qtnew.receiver.JsHookInstallReceiver;

import org.json.JSONObject;

import java.io.IOException;

import unnamed.ActivityReleaser;
import unnamed.ActivitySetup;
import unnamed.AppVersionUtil;
import unnamed.FirstGameStore;
import unnamed.LogHelper;
import unnamed.MainPageController;
import unnamed.NoResult;
import unnamed.OnPermissionDeniedListener;
import unnamed.PackageUtil;
import unnamed.PermissionRequester;
import unnamed.PermissionUtil;
import unnamed.ResultFunction;
import unnamed.RootUtil;
import unnamed.SpUtil;
import unnamed.WebPageListener;

/**
 * Implements IGetter so that DeviceID.with(this).doGet(this) can report the OAID result back to
 * this activity.
 */
public class MainActivity extends BaseActivity implements  IGetter, WebPageListener {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Requested together in requestPermissions. The outcome never blocks start-up, because every
     * result path continues to onPermissionsGranted.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private JSHook jsHook;
    private String permissionName;
    private OnDownLogoFinishListener listener;
    public WebView webView;                  // 主页面
    public ImageView splashImage;            // 开屏大图
    public ImageView bottomImage;            // 底部图片
    private boolean webViewPaused;           // WebView 是否已在 onPause 中暂停，需要在 onResume 中恢复

    private FrameLayout bannerContainer;
    private MediaPlayer mediaPlayer;
    private JsHookInstallReceiver jsHookReceiver;

    private String url;            // 目标 URL
    private String urlOrigin;      // 缓存中原始 URL
    private String param;          // 缓存中的参数
    private String gameUrl;        // 带 OAID、IMEI 的完整 URL
    private String gid;            // 从 URL 中提取的 gid

    private WebViewConnectListen reloadHelper;
    private ImageView imgReload;

    /**
     * Built with this activity during construction, started in finishInit, and notified by
     * loadTargetUrl's delayed task once the page has been revealed.
     */
    private MainPageController pageController = new MainPageController(this);
    private boolean isOaidLoading = true; // OAID 仍在获取中
    private boolean waitsForOaid = false; // 尚无已保存的记录，需等待 OAID 后再加载
    private boolean isInitPending = true; // 初始化尚未完成
    private boolean isOaidApplied = false; // 是否已按 OAID 处理过 URL
    private final boolean NO_REPORT_TO_M;

    /**
     * Only the instance initializer assigns this, setting it to true, so initWebView takes the
     * branch with the reload view and the load-error listener.
     */
    private boolean isReload;
    private Handler handler;
    private int requestCode;

    /**
     * Set by the second back press in onKeyDown. Once true, each onResume with a non-empty url
     * calls loadTargetUrl again, and nothing in this class resets it.
     */
    private boolean isAutoBack = false;

    /**
     * 处理第三方 SDK 的 onActivityResult 回调。
     * <p>
     * 将 requestCode、resultCode 和 data 交给 WebCameraHelper。
     * </p>
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的 Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered to WebCameraHelper after the base class has handled
        // it.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    {
        // The instance initializer runs during construction on the thread creating the activity,
        // so new Handler() binds to that thread's Looper; tasks posted by postInitTask and
        // loadTargetUrl run there.
        this.NO_REPORT_TO_M = false;
        this.isReload = true;
        this.handler = new Handler();
        this.requestCode = 3;
    }

    @Override
    public int getLayoutId() {
        ActivitySetup.apply(this);
        return R.layout.activity_main;
    }

    /*
    * 初始化数据
    * */
    @Override
    public void initData(Bundle bundle) {
        bannerContainer = findViewById(R.id.mBannerContainer);

        // Created without a data source. onResume prepares and starts it, onPause stops it, and
        // onDestroy releases it.
        mediaPlayer = new MediaPlayer();

        // 刘海屏全屏显示FLAG
        if (ScreenAdapterUtil.hasNotchScreen(this)) {
            // Notch screens keep the window as it is; only other screens get FLAG_FULLSCREEN.
            Log.d("ScreenAdapterUtil", "你是刘海屏");
        } else {
            Log.d("ScreenAdapterUtil", "你是常规屏");
            //非刘海屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //获取OAID
        fetchDeviceId();
        // Called right after fetchDeviceId, so the OAID lookup overlaps the permission dialog and
        // either may finish first. That is why tryLoadWithOaid checks both isOaidLoading and
        // isInitPending.
        requestPermissions();

    }

    /*****************************************************************************************/
    //region 权限申请

    /**
     * 请求多个权限。
     * <p>
     * 请求的权限包括电话状态、存储和定位等。
     * 授权成功后执行 {@link #onPermissionsGranted()}；
     * 拒绝授权时同样会继续流程，并不阻断界面加载。
     * </p>
     */
    private void requestPermissions() {
        // Granted, partly granted and denied outcomes all call onPermissionsGranted, so
        // initialisation continues in every case. The ResultFunction adapter casts its Object
        // argument to Boolean.
        PermissionRequester.with(PERMISSIONS)
                .onResult(new ResultFunction() {
                    @Override
                    public Object invoke(Object o) {
                        return accept((Boolean) o);
                    }

                    public NoResult accept(Boolean allGranted) {
                        if (allGranted) {
                            /// 授权成功
                            onPermissionsGranted();
                        } else {
                            // 部分授权失败
                            onPermissionsGranted();
                        }
                        return null;
                    }
                })
                .onDenied(new OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, Activity activity) {
                        // 授权失败
                        onPermissionsGranted();
                    }
                })
                .request(this);
    }

    /**
     * 权限请求结束后，检测是否为超级权限手机并提示用户，
     * 随后调用 {@link #initWebViewStep()} 继续初始化。
     */
    private void onPermissionsGranted() {
        // The root check only shows a toast and does not stop start-up. splashImage is looked up
        // here because loadTargetUrl's delayed task hides it.
        if (RootUtil.isRooted()) {
            MainActivity.showToast(MainActivity.this, "当前手机已经获取超级权限，请注意保护账号安全");
        }
        splashImage = findViewById(R.id.mImageView);
        initWebViewStep();
    }

    //endregion

    /*****************************************************************************************/
    //region WebView + OAID

    /** 继续初始化。 */
    private void initWebViewStep() {
        postInitTask();
    }

    /** 通过 Handler 在主线程队列中完成初始化。 */
    private void postInitTask() {
        // Posting instead of calling directly defers finishInit until the current message, such as
        // the permission callback, has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finishInit();
            }
        });
    }

    /** 初始化 WebView 并启动页面控制。 */
    private void finishInit() {
        // The pending flag is cleared first so that OAID work can proceed in tryLoadWithOaid.
        // initWebView runs before pageController.start, so webView and jsHook already exist for
        // anything the controller triggers.
        this.isInitPending = false;
        QTController.controllerInit(getApplication(), this);
        initWebView();
        pageController.start(this);
    }

    // 异步获取 OAID
    public void fetchDeviceId() {
        // Runs asynchronously; the result arrives in onDeviceIdGetComplete or onDeviceIdGetError.
        DeviceID.with(this).doGet(this);
    }

    @Override
    public void onDeviceIdGetComplete(String oaid) {
        LogHelper.Companion.getInstance().debug("onDeviceIdGetComplete====>" + oaid);
        SPEntity spEntity = SpUtil.get(SPEntity.class);

        // The OAID is stored in preferences because tryLoadWithOaid reads it from there, not from
        // this callback.
        spEntity.oaid = oaid;
        spEntity.commit();
        this.isOaidLoading = false;
        // Loading is retried only when parseGid has already marked a load as waiting. If the OAID
        // arrives earlier, a later tryLoadWithOaid simply finds isOaidLoading false.
        if (this.waitsForOaid) {
            tryLoadWithOaid();
        }
    }

    @Override
    public void onDeviceIdGetError(Exception e) {
        LogHelper.Companion.getInstance().debug("onDeviceIdGetError====>" + e);
        // A failed lookup still counts as finished, so a waiting load goes ahead with whatever
        // OAID is stored, or with an empty string.
        this.isOaidLoading = false;
        if (this.waitsForOaid) {
            tryLoadWithOaid();
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void initWebView() {
        webView = findViewById(R.id.mWebView);

        bottomImage = findViewById(R.id.mImageView_bottom);

        Log.e("tagID", Build.ID);

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        jsHook = new JSHook(this, webView, PackageUtil.getPackageData(this));

        // Each object is exposed to page script under the given name, for example window.hello for
        // jsHook and window.install for IsAvilible. The page calls these names, so renaming any of
        // them breaks it.
        this.webView.addJavascriptInterface(this.jsHook, "hello");
        this.webView.addJavascriptInterface(new GetVersion(this), "Version");
        this.webView.addJavascriptInterface(new Share(this, this.webView), "share");
        this.webView.addJavascriptInterface(new WbShare(this), "wbShare");
        this.webView.addJavascriptInterface(new QShare(this), "qqShare");
        this.webView.addJavascriptInterface(new PKName(), "pkName");
        this.webView.addJavascriptInterface(new SavePhoto(this), "savePhoto");
        this.webView.addJavascriptInterface(new Screenshot(this), "screenshot");
        this.webView.addJavascriptInterface(new Login(this), "login");
        this.webView.addJavascriptInterface(new IsAvilible(this, this.webView), "install");

        // Registered only when initWebView has run, which is why onDestroy checks for null before
        // unregistering.
        jsHookReceiver = new JsHookInstallReceiver(this.jsHook);
        this.registerReceiver(this.jsHookReceiver, JsHookInstallReceiver.createIntentFilter());

        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // 调试版开启网页调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote page debugging is enabled only on API 19 or later and only in a debuggable
            // build.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // isReload 为真时使用 reloadHelper 显示重新加载视图
        if (isReload) {
            this.imgReload = findViewById(R.id.img_reload);      /// 加载错误图片
            final View viewMid = findViewById(R.id.view_mid);      /// 加载错误导致的透明布局
            final View viewLayout = findViewById(R.id.view_layout);/// webview的外布局
            // showReloadView reveals the error image and both overlay layouts. hideReloadView acts
            // only while the error image is visible, so repeated hides do nothing.
            this.reloadHelper = new WebViewConnectListen(this, new OnReloadViewShowOrHideListener() {
                @Override
                public void showReloadView() {
                    if (MainActivity.this.imgReload != null) {
                        MainActivity.this.imgReload.setVisibility(View.VISIBLE);
                    }
                    if (viewMid != null) {
                        viewMid.setVisibility(View.VISIBLE);
                    }

                    if (viewLayout != null) {
                        viewLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void hideReloadView() {
                    if (MainActivity.this.imgReload != null && MainActivity.this.imgReload.getVisibility() == View.VISIBLE) {
                        MainActivity.this.imgReload.setVisibility(View.GONE);

                        if (viewMid != null) {
                            viewMid.setVisibility(View.GONE);
                        }

                        if (viewLayout != null) {
                            viewLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Tapping the error image reloads the page and hides the error views immediately,
            // without waiting for the reload result.
            this.imgReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.this.webView != null) {
                        MainActivity.this.webView.reload();
                    }

                    if (reloadHelper != null) {
                        reloadHelper.hideReloadView();
                    }
                }
            });

            final WebViewConnectListener loadErrorListener = this.reloadHelper.getWebViewConnectListener();
            WebViewSettingUtil.setWebView(MainActivity.this.webView, MainActivity.this, loadErrorListener);
        } else {
            WebViewSettingUtil.setWebView(MainActivity.this.webView, MainActivity.this);
        }

        // A stored first-game entry has the form "url|param" and is used only when it splits into
        // exactly two parts. Its URL then replaces the target in loadTargetUrl; an empty or
        // malformed entry leaves urlOrigin and param unset.
        final String firstGame = FirstGameStore.read(MainActivity.this);
        if (firstGame != null && !"".equals(firstGame)) {
            String[] parts = firstGame.split("\\|");
            if (parts != null && parts.length == 2) {
                this.urlOrigin = parts[0];
                this.param = parts[1];
                jsHook.setUrlFormDiskData(this.urlOrigin, this.param);
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(CheckNetworkStatusChangeListener.Status status) {
        // webView is null before finishInit and after onDestroy, so network changes during those
        // windows are ignored. Otherwise the page reloads whatever the status.
        if (this.webView == null) {
            return;
        }

        if (this.reloadHelper != null) {
            this.reloadHelper.onNetworkChange(status);
        }

        this.webView.reload();
    }

    /* 加载目标页面，2 秒后显示 WebView */
    @Override
    public void loadTargetUrl(String url, String gameUrl) {
        // parseGid can set waitsForOaid, so it must run before the check below. When gameUrl is
        // null, as in calls from onResume and tryLoadWithOaid, the earlier gid and waiting state
        // stay unchanged.
        if (gameUrl != null) {
            parseGid(gameUrl);
        }

        // While the OAID or initialisation is pending, the URL is only remembered, and
        // tryLoadWithOaid loads it later. After tryLoadWithOaid has done its one-time work it
        // returns true, so later calls fall through and load normally.
        if (this.waitsForOaid && !this.tryLoadWithOaid()) {
            this.url = url;
            return;
        }

        // A URL restored from disk, by initWebView or by tryLoadWithOaid, takes precedence over
        // the URL passed in.
        if (this.urlOrigin != null && !"".equals(this.urlOrigin)) {
            url = this.urlOrigin;
        }

        this.url = url;

        this.webView.loadUrl(url);

        // The splash and bottom images stay visible for 2000 ms after loadUrl before the WebView
        // is shown. Each call posts its own reveal task, and onDestroy removes any that are still
        // pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashImage.setVisibility(View.GONE);
                bottomImage.setVisibility(View.GONE);
                MainActivity.this.webView.setVisibility(View.VISIBLE);
                MainActivity.this.pageController.onPageShown();
            }
        }, 2000);

    }

    /**
     * 接收微信回调 onNewIntent
     */
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Only when the WeChat app is installed is the "name" extra passed to the page's getCodezk
        // function. JSONObject.quote wraps it in quotes and escapes quotes and backslashes, so it
        // stays a single JavaScript string argument.
        if (wxApi.isWXAppInstalled()) {
            String code = i.getStringExtra("name");
            System.out.println("onNewIntent  code:" + code);
            if (code != null) {
                // 转义后作为 JS 字符串传入
                webView.loadUrl("javascript:getCodezk(" + JSONObject.quote(code) + ")");
            }
        }
    }

    /**
     * resume 的时候回调 onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from prepare or start are printed and swallowed so the rest of onResume still
        // runs.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The WebView is resumed by reflection only if onPause marked it as paused. The flag is
        // cleared even when webView has become null.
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

        // After a double back press, returning to the app reloads the last target through
        // loadTargetUrl, which again prefers urlOrigin and repeats the 2000 ms reveal.
        if (isAutoBack && !TextUtils.isEmpty(url)) {
            loadTargetUrl(url, null);
        }

    }

    @Override
    public void onPause() {
        if (this.mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // The WebView is paused directly before super.onPause, and again by reflection below. Only
        // the reflective call sets webViewPaused; if it fails, onResume skips its reflective
        // resume.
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
        ActivityReleaser.with(MainActivity.this).release();
        // Removing every pending callback stops the delayed reveal, or a finishInit that has not
        // yet run, from touching views after destruction.
        handler.removeCallbacksAndMessages(null);

        if (jsHookReceiver != null) {
            unregisterReceiver(jsHookReceiver);
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        mediaPlayer.release();
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and set to null, so the null checks in
        // onNetworkStatusChanged and onPause skip it.
        if (webView != null) {
            this.webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        this.webViewPaused = false;

        System.out.println("...................onDestroy");
    }

    /* 监听返回键：2 秒内再按一次则转入后台 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first BACK event counts; auto-repeat events from holding the key fall through
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            long currentTime = System.currentTimeMillis();

            // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows
            // and exitTime becomes 10000. A second press at 11500 gives 1500, so the task moves to
            // the background without finishing the activity.
            if (currentTime - exitTime > 2000) {
                showToast(this, "再按一次退出程序");
                exitTime = currentTime;

                return true;
            }

            SPEntity spEntity = SpUtil.get(SPEntity.class);
            spEntity.messageShare2BoxInfoBean = null;
            spEntity.commit();

            moveTaskToBack(false);
            isAutoBack = true;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void showToast(Context context, String content) {
        ToastUtil.ShowToast(context, content);
    }

    /**
     * 回到本页面时检查权限并通知 listener
     *
     * @param resultCode 结果码
     * @param data       返回的 Intent
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Runs only when resultCode equals requestCode (3) and a listener is set. The listener
        // receives success if permissionName is granted, and fail otherwise.
        if (resultCode == requestCode && listener != null) {
            if (PermissionUtil.checkPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED) {
                listener.success();
                return;
            }
            listener.fail();
        }
    }

    /**
     * 从 URL 中提取 gid 参数。
     * <p>
     * 从完整 URL 字符串中截取 gid 字段，
     * 若提取成功且尚无已保存的记录，则标记需等待 OAID 后再加载页面。
     * </p>
     *
     * @param gameUrl 完整 URL 字符串
     */
    private void parseGid(String gameUrl) {
        try {
            this.gameUrl = gameUrl;
            if (gameUrl != null) {
                // Example: "p?gid=12&x=1" gives tempStr "gid=12&x=1", andIndex 6 and gid "12".
                // Without a following "&", as in "p?gid=12", the end of the string is used
                // instead. A URL without "gid=" leaves the previous gid in place.
                int mIndex = gameUrl.indexOf("gid=");
                if (mIndex >= 0) {
                    String tempStr = gameUrl.substring(mIndex);
                    int andIndex = tempStr.indexOf("&");
                    if (andIndex < 0) andIndex = tempStr.length();
                    this.gid = tempStr.substring("gid=".length(), andIndex);
                }
            }
            if (TextUtils.isEmpty(this.gameUrl) || TextUtils.isEmpty(this.gid)) {
                return;
            }

            // Loading waits for the OAID only when FirstGameStore has no game record yet. A
            // missing gameUrl or gid means nothing is held back.
            String optimalGid = FirstGameStore.getGameRecord(this);
            if (TextUtils.isEmpty(optimalGid)) {
                this.waitsForOaid = true;   // 标记：尚无记录，需等待 OAID 后再加载
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在 OAID 已确定且初始化完成后，根据 gid 决策加载 URL。
     *
     * <ol>
     *   <li>OAID 尚在获取中或初始化未完成 → 返回 false；</li>
     *   <li>仅处理一次（{@link #isOaidApplied} 置为 true）；</li>
     *   <li>拼接 OAID/IMEI，更新磁盘缓存；</li>
     *   <li>从磁盘缓存重新解析 urlOrigin/param；</li>
     *   <li>加载 {@link #url}。</li>
     * </ol>
     *
     * @return true 表示已处理（不需要再次重试），false 表示需继续等待
     */
    private boolean tryLoadWithOaid() {
        // Both the OAID lookup and finishInit must be done. Returning false tells loadTargetUrl to
        // only remember the URL; the OAID callbacks call this again while waitsForOaid is set.
        if (this.isOaidLoading || this.isInitPending) return false;

        // isOaidApplied limits the work below to a single run per activity instance; every later
        // call returns true at once.
        if (!this.isOaidApplied) {
            this.isOaidApplied = true;

            // A missing OAID becomes an empty string, so the URL still gets "oaid=" with no value.
            String oaid = SpUtil.get(SPEntity.class).oaid;
            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }

            if (!TextUtils.isEmpty(this.gameUrl) && !TextUtils.isEmpty(this.gid)) {
                String plainGameUrl = this.gameUrl;
                String imei = AppVersionUtil.getImei(this);
                // Example: gameUrl "p?gid=12" becomes "p?gid=12&oaid=O&imei=I&isbox=1", and the
                // first-game entry saved is that URL, "|", then "12". The game record keeps the
                // URL without these parameters, plus the gid and a fixed suffix.
                this.gameUrl += "&oaid=" + oaid + "&imei=" + imei + "&isbox=1";
                String firstGameRecord = this.gameUrl + "|" + this.gid;
                FirstGameStore.saveGameRecord(this, plainGameUrl + "|" + this.gid + "|1.4.0", 1);
                FirstGameStore.save(this, firstGameRecord);
            }

            // The entry is read back from disk instead of reusing the fields just built, so
            // urlOrigin, param and jsHook go through the same "url|param" parsing as in
            // initWebView.
            String firstGame = FirstGameStore.read(MainActivity.this);
            if (firstGame != null && !"".equals(firstGame)) {
                String[] parts = firstGame.split("\\|");
                if (parts != null && parts.length == 2) {
                    this.urlOrigin = parts[0];
                    this.param = parts[1];
                    jsHook.setUrlFormDiskData(this.urlOrigin, this.param);
                }
            }

            // The nested loadTargetUrl still sees waitsForOaid set, but this method now returns
            // true. The call therefore falls through and loads urlOrigin when it is set.
            if (!TextUtils.isEmpty(this.url)) {
                this.loadTargetUrl(this.url, null);
            }

            return true;
        }
        return true;
    }

}
