/*
 * A page-script bridge that maps string commands from jsCallAndroid to native actions (opening
 * URLs or apps, opening or closing pages, reading saved share settings) and reports some results
 * back by running onAndroidCallJs in the page. It also handles WeChat pay links and login, reloads
 * the page, returns the qid given at construction, opens StActivity for new URLs, and writes and
 * reads a "first play" record through FirstGameStore. The reload, the share query and the
 * install-result callback post their WebView work to the UI thread with runOnUiThread.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.safe.ConstantsLibrary;
import com.belvotia.safe.ToastUtil;
import com.belvotia.util.JsonUtils;
import com.belvotia.webview.DownloadHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellelor.qtnew.activity.NewWebPageActivity;
import com.mellelor.qtnew.activity.StActivity;
import com.mellelor.qtnew.activity.webview.entity.ToJsInstallInfoBean;
import com.mellelor.qtnew.bean.SPEntity;

import unnamed.ApkInstaller;
import unnamed.FirstGameStore;
import unnamed.PackageUtil;
import unnamed.SpUtil;
import unnamed.StringUtil;

public class JSHook {
    /**
     * jsCallAndroid compares incoming commands with these names by equals. The share-query and
     * install names are also sent back as the first argument of onAndroidCallJs, so the page and
     * this class must use the same strings.
     */
    private final String CMD_QUERY_SHARE_FROM_SDK = "cmd_query_share_from_sdk";//从SDK查询分享配置
    private final String CMD_DOWNLOAD = "cmd_download";//js点击下载
    private final String CMD_INSTALL = "cmd_install";//安装apk
    private final String CMD_OPEN_APK = "cmd_open_apk";//打开apk
    private final String CMD_NEW_PAGE = "cmd_new_page";//新打开一页，携带参数，达到通信的目的
    private final String CMD_CLOSE_PAGE = "cmd_close_page";//关闭当前页
    private final String CMD_AD_VIDEO_SHOW = "cmd_ad_video_show";//广告视频展示
    private WebView mWebView;
    private Activity mContextActivity;
    private DownloadHelper downloadHelper;

    private String url;
    private String qid;


    public JSHook(Activity contextActivity, WebView webView, String qid) {
        mContextActivity = contextActivity;
        this.qid = qid;
        mWebView = webView;
        downloadHelper = new DownloadHelper(mContextActivity, webView);
    }

    /**
     * 点击TRY前Js调用Android   某些命令执行后会Android回调Js方法
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jsCallAndroid(String cmd,  String data) {
        // A null or empty command is ignored, and an unknown command matches no branch and does
        // nothing.
        if (TextUtils.isEmpty(cmd)) {
            return;
        }

        if (CMD_DOWNLOAD.equals(cmd)) {
            //data为详情Json
            ConstantsLibrary.isStartDown = true;
            downByWeb(data);
        } else if (CMD_INSTALL.equals(cmd)) {
            //data为APK路径
        } else if (CMD_OPEN_APK.equals(cmd)) {
            //data为包名
            ApkInstaller.openApk(mContextActivity, data);
        } else if (CMD_NEW_PAGE.equals(cmd)) {
            //data为url
            Intent intent = NewWebPageActivity.createIntent(mContextActivity, data);
            // Started directly on the calling thread, not posted; data is the URL given to
            // NewWebPageActivity.createIntent.
            mContextActivity.startActivity(intent);
        } else if (CMD_CLOSE_PAGE.equals(cmd)) {
            // Finishes the host activity, which closes the page that made the call.
            mContextActivity.finish();
        } else if (CMD_AD_VIDEO_SHOW.equals(cmd)) {
            mContextActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        } else if (CMD_QUERY_SHARE_FROM_SDK.equals(cmd)) {
            mContextActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SPEntity spEntity = SpUtil.get(SPEntity.class);
                    // Nothing is sent back when no share info has been saved, so in that case the
                    // page gets no reply.
                    if (spEntity.messageShare2BoxInfoBean != null) {
                        callJs(CMD_QUERY_SHARE_FROM_SDK, JsonUtils.toJson(spEntity.messageShare2BoxInfoBean));
                    }
                }
            });
        }
    }


    /**
     * 通知Js安装失败
     *
     * @param apkPath apk路径
     */
    public void notifyJsInstallFailed(String apkPath) {
        ToJsInstallInfoBean bean = new ToJsInstallInfoBean();
        // Example: "/sdcard/dl/game.apk" gives "game.apk"; a path with no '/' gives lastIndexOf -1
        // + 1 = 0, which keeps the whole string. callJs runs on the caller's thread, so this
        // method must be called on the UI thread.
        bean.apkName = apkPath.substring(apkPath.lastIndexOf("/") + 1);
        bean.installStatus = "fail";
        callJs(CMD_INSTALL, JsonUtils.toJson(bean));
    }

    /**
     * 检测安装结果通知给Js
     *
     * @param apkPath apk路径
     */
    public void check2NotifyJsInstallInfoByPath(String apkPath) {
        // The install check runs on the calling thread; only building the bean and posting the
        // callback happen on the new thread.
        final boolean isSuccess = PackageUtil.isApkInstalled(mContextActivity, apkPath);
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ToJsInstallInfoBean toJsInstallInfoBean = new ToJsInstallInfoBean();
                toJsInstallInfoBean.apkName = apkPath.substring(apkPath.lastIndexOf("/") + 1);
                toJsInstallInfoBean.installStatus = isSuccess ? "success" : "fail";
                if (mContextActivity == null) {
                    return;
                }
                mContextActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJs(CMD_INSTALL, JsonUtils.toJson(toJsInstallInfoBean));
                    }
                });
            }
        }.start();

    }

    private void callJs(String cmd, String data) {
        // Builds javascript:onAndroidCallJs('cmd','data') with both values inserted as they are
        // between single quotes, for example onAndroidCallJs('cmd_install','{...}'). It must run
        // on the UI thread because it calls WebView.loadUrl.
        mWebView.loadUrl("javascript:onAndroidCallJs('" + cmd + "','" + data + "')");
    }


    /**
     * 游戏内资源，支付地址
     *
     * @param url
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showAndroid(String url) {
        //如果不是微信支付,直接弹出即可，如果是，判断微信未安装给提示
        if (!TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay")) {
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(mContextActivity, "YOUR_WECHAT_APP_ID", true);
            if (null == iwxApi || !iwxApi.isWXAppInstalled()) {
                // The toast is skipped when the activity is missing or finishing.
                if (mContextActivity == null || mContextActivity.isFinishing()) {
                    return;
                }
                mContextActivity.runOnUiThread(() -> {
                    ToastUtil.ShowToast(mContextActivity, "用户未安装微信", "");
                });

                return;
            }
        }

        // Launch failures, such as no app handling the scheme, are printed instead of crashing the
        // app.
        mContextActivity.runOnUiThread(() -> {
            //调用移动端方法，没有应用能打开时不崩溃
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContextActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    private void downByWeb(String url) {
        showAndroid(url);
    }

    /**
     * 原生调起微信登录
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void vxloginAndroid(String url) {

        // The url is only logged; wxLogin runs on the UI thread with the fixed app id.
        mContextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("微信登录" + url);

                wxLogin();
            }
        });

    }

    /**
     * 网络恢复刷新网页
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void reload() {
        mContextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
                Log.e("TAGTAGTAG", "reload");

            }
        });
    }

    /**
     * qid
     *
     * @return qid
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String qid() {
        // Returns the qid passed to the constructor, which may be null.
        return qid;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void newUrl(String url) {
        Log.e("newUrl", url);

        // Starts StActivity from the calling thread; StActivity loads its "fileName" extra as the
        // page URL.
        Intent strStartIntent = new Intent(mContextActivity, StActivity.class);
        strStartIntent.putExtra("fileName", url);
        mContextActivity.startActivity(strStartIntent);
    }

    /*微信登录*/
    public void wxLogin() {
        //TODO   微信的三方登录
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContextActivity, "YOUR_WECHAT_APP_ID", true);
        // Unlike StActivity.loginWeChat, this keeps the API object in a local variable, so this
        // class holds no instance for receiving the auth result.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (null != wxApi && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
        } else {
            //TODO 弹出默认提交微信未安装
            ToastUtil.ShowToast(mContextActivity, "用户未安装微信", "");
        }
    }

    private String urlFromDisk;
    private String urlFromDiskGid;

    public void setUrlFormDiskData(String urlFromDisk, String urlFromDiskGid2) {
        this.urlFromDisk = urlFromDisk;
        this.urlFromDiskGid = urlFromDiskGid2;
    }

    /**
     * 1：标记首次进入
     *
     * @return 1：已写入，2：gid为空
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int jsCallAndroidGameFirst(int markOrCheck, String gid, String gids) {
        // Mode 1 keeps the given gids and needs a non-empty gid, returning 2 otherwise; any other
        // mode clears gids so the record becomes "|gid". Example: (1, "7", "3,5") saves "3,5|7"
        // and (0, "7", "3,5") saves "|7". In other modes a null gid is written as the text "null".
        if (markOrCheck == 1) {
            if (StringUtil.isEmpty(gid)) {
                return 2;
            }
            gid.equals(urlFromDiskGid);
        } else {
            gids = "";
        }

        FirstGameStore.save(mContextActivity, gids + "|" + gid);
        return 1;    // 是第一次，写入Sharpreference
    }

    /**
     * 1：是第一次使用
     * 2：不是第一次了，直接进入游戏
     *
     * @param gid
     * @return
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String jsCallAndroidGameGetFirst(String gid) {
        // Returns "2" for an empty gid, a missing record, or a record that does not split into
        // exactly two parts; split drops trailing empty strings, so "3,5|" gives one part and
        // returns "2".
        if (StringUtil.isEmpty(gid)) {
            return "2";
        }

        String fileString = FirstGameStore.read(mContextActivity);
        if (StringUtil.isEmpty(fileString)) {
            return "2";
        }

        String[] strings = fileString.split("\\|");
        if (strings == null || strings.length != 2) {
            return "2";
        }

        String lastPlayGid = strings[1];
        // Example with record "3,5|7": gid "7" returns "1" and gid "9" returns the last played gid
        // "7". With record "|7" both return "2", because the first part is empty.
        if (gid.equals(lastPlayGid)) {
            if (StringUtil.isEmpty(strings[0])) {
                return "2";    // 不是第一次了，直接进入游戏
            }
            return "1";    // 是第一次，需要改变参数
        }

        if (StringUtil.isEmpty(strings[0])) {
            return "2"; // 不是第一次了，直接进入游戏
        }

        if (TextUtils.isEmpty(lastPlayGid)) {
            return "2";
        }

        // 此时应该改变参数，然后改变url加载
        return lastPlayGid;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void javaMethod(String message) {
    }
}
