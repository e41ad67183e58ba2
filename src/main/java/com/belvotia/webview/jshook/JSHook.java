/*
 * Bridge object registered on a WebView so page JavaScript can send commands to the app and get
 * results back. jsCallAndroid dispatches on a command string, and downloads go through
 * showAndroid, which opens the value as a browsable VIEW intent. WeChat pay links first get a
 * check that WeChat is installed. Results return to the page through callJs, which loads a
 * javascript: URL calling onAndroidCallJs(cmd, data). Other methods handle install notices, WeChat
 * login, reload, the qid value and a first-game record kept in shared data.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.safe.ConstantsLibrary;
import com.belvotia.safe.ToastUtil;
import com.belvotia.util.AppTools;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.SharedDataHelper;
import com.belvotia.util.StringUtils;
import com.belvotia.util.Utils;
import com.belvotia.webview.DownloadHelper;
import com.belvotia.webview.entity.ToJsInstallInfoBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JSHook {

    /**
     * Command names the page passes as jsCallAndroid's first argument; CMD_INSTALL is also the cmd
     * sent back to the page with install results.
     */
    private final String CMD_QUERY_SHARE_FROM_SDK = "cmd_query_share_from_sdk";
    private final String CMD_DOWNLOAD = "cmd_download";
    private final String CMD_INSTALL = "cmd_install";
    private final String CMD_OPEN_APK = "cmd_open_apk";
    private final String CMD_NEW_PAGE = "cmd_new_page";
    private final String CMD_CLOSE_PAGE = "cmd_close_page";
    private final String CMD_AD_VIDEO_SHOW = "cmd_ad_video_show";

    /**
     * Fixed at construction and handed back unchanged to the page by qid().
     */
    private String qid;
    private Activity mContextActivity;
    private WebView mWebView;

    public JSHook(Activity mContextActivity, WebView mWebView, String qid) {
        this.mContextActivity = mContextActivity;
        this.qid = qid;
        this.mWebView = mWebView;
        downloadHelper = new DownloadHelper(mContextActivity, mWebView);
    }

    private DownloadHelper downloadHelper;

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void javaMethod(final String str) {

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jsCallAndroid(final String cmd, final String value) {
        // A null or empty command is ignored, and a command matching no constant falls through
        // every branch and does nothing.
        if (TextUtils.isEmpty(cmd)) return;

        if (CMD_DOWNLOAD.equals(cmd)) {
            // Raises the static isStartDown flag before the value is handed to downByWeb.
            ConstantsLibrary.isStartDown = true;
            downByWeb(value);
        } else if (CMD_INSTALL.equals(cmd)) {

        } else if (CMD_OPEN_APK.equals(cmd)) {
            AppTools.startAppSafe(mContextActivity, value);
        } else if (CMD_NEW_PAGE.equals(cmd)) {

        } else if (CMD_CLOSE_PAGE.equals(cmd)) {
            // Finishes the hosting Activity, which closes the page with it.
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

                }
            });
        }
    }

    /**
     * 通知 h5-app 安装失败
     */
    public void notifyJsInstallFailed(String apkPath) {
        ToJsInstallInfoBean item = new ToJsInstallInfoBean();
        // apkName is the text after the last '/', so "/sdcard/dl/game.apk" gives "game.apk"; a
        // path with no '/' is kept whole because lastIndexOf returns -1.
        item.apkName = apkPath.substring(apkPath.lastIndexOf("/") + 1);
        item.installStatus = "fail";
        String json = JsonUtils.toJson(item);
        callJs(CMD_INSTALL, json);
    }

    /**
     * 通知 h5-apk 安装成功or安装失败 需要检测package是否存在手机
     *
     * @param apkPath apk文件全路径
     */
    public void check2NotifyJsInstallInfoByPath(final String apkPath) {
        // The installed check runs on the calling thread. The new thread only builds the result
        // and posts the JS call to the UI thread, because WebView.loadUrl must run there.
        final boolean isInstalled = Utils.isInstalledApkByPath(mContextActivity, apkPath);
        new Thread() {
            public void run() {
                super.run();
                final ToJsInstallInfoBean toJsInstallInfoBean = new ToJsInstallInfoBean();
                toJsInstallInfoBean.apkName = apkPath.substring(apkPath.lastIndexOf("/") + 1);
                toJsInstallInfoBean.installStatus = isInstalled ? "success" : "fail";

                // Skips the notice when no Activity is held, since runOnUiThread needs one.
                if (mContextActivity == null) {
                    return;
                }

                mContextActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        callJs(CMD_INSTALL, JsonUtils.toJson(toJsInstallInfoBean));
                    }
                });
            }
        }.start();
    }

    /**
     * cmd and data are both placed inside single-quoted JS string literals. Backslashes are
     * doubled before quotes are escaped, so the backslash added for a quote is not doubled again;
     * for example, it's becomes it\'s. Null data is written as the text null.
     */
    private void callJs(String cmd, String dataStr) {
        // 转义反斜杠和单引号，避免数据跳出 js 字符串
        String safeData = dataStr == null ? null : dataStr.replace("\\", "\\\\").replace("'", "\\'");
        String url = "javascript:onAndroidCallJs('" + cmd + "','" + safeData + "')";
        this.mWebView.loadUrl(url);
    }



    /**
     * Starts the app with the fixed package name if it is installed, otherwise opens the given URL
     * with a browsable VIEW intent. Both paths run on the UI thread.
     */
    @JavascriptInterface
    public void to_Shares(String urls) {

        final String url = urls;

        mContextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

        Log.i("to_Shares", url);

        String packagename = "com.mellelor.qt";

        try {
            //检查是否安装了
            ApplicationInfo app = mContextActivity.getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);

                // Reaching here means getApplicationInfo found the package; a missing package
                // throws NameNotFoundException and goes to the browser branch.
                Intent startAppWithClassName = mContextActivity.getPackageManager().getLaunchIntentForPackage
                        (packagename);
                mContextActivity.startActivity(startAppWithClassName);

                Log.i("info",app.toString());

        } catch (PackageManager.NameNotFoundException e){
            Log.i("catch",e.toString());
            Uri uri1 = Uri.parse(url);
            //用于查看网页
            Intent intent1 = new Intent(Intent.ACTION_VIEW,uri1);
            intent1.addCategory(Intent.CATEGORY_BROWSABLE);
            // Component and selector are cleared so the intent is resolved only by its action,
            // category and URI.
            intent1.setComponent(null);
            intent1.setSelector(null);
            mContextActivity.startActivity(intent1);
        }
    }
        });

    }


    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showAndroid(final String p) {
        if (!TextUtils.isEmpty(p)) {
            if (p.startsWith("weixin://wap/pay")) {

                IWXAPI api = WXAPIFactory.createWXAPI(mContextActivity, "YOUR_WECHAT_APP_ID", true);

                if (api == null || !api.isWXAppInstalled()) {
                    // The toast is posted to the UI thread and skipped when the Activity is
                    // finishing.
                    if (mContextActivity != null && !mContextActivity.isFinishing()) {
                        mContextActivity.runOnUiThread(() -> ToastUtil.ShowToast(mContextActivity, "用户未安装微信",""));
                    }
                    return;
                }
            }

        }

        mContextActivity.runOnUiThread(() -> {
            // A failure to start the intent, such as no app handling the URI, is caught and only
            // printed.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(p));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mContextActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * A download request is handled by opening its URL through showAndroid, so WeChat pay links
     * get the same installed check.
     */
    private void downByWeb(String url) {
        showAndroid(url);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void vxloginAndroid(final String p) {
        // wxLogin runs on the UI thread; the argument is only printed.
        this.mContextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("微信登录" + p);
                wxLogin();
            }
        });


    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void reload() {
        this.mContextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
                Log.e("TAGTAGTAG", "reload");
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String qid() {
        return qid;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void newUrl(String url) {
        Log.e("newUrl", url);
    }


    /**
     * Creates and registers a WeChat API client, then sends an snsapi_userinfo authorization
     * request. When WeChat is not installed it shows a toast instead.
     */
    public void wxLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContextActivity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api == null || !api.isWXAppInstalled()) {
            // 提示用户没有安装微信
            ToastUtil.ShowToast(mContextActivity, "用户未安装微信", "");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
        }

    }

    /**
     * URL and gid stored by setUrlFormDiskData.
     */
    private String urlFromDisk;
    private String urlFromDiskGid;

    public void setUrlFormDiskData(String url, String gid) {
        this.urlFromDisk = url;
        this.urlFromDiskGid = gid;
    }


    /**
     * Stores "gid|url" as the first-game record and returns 1. With type 1 and an empty url it
     * returns 2 and writes nothing. Any other type blanks the gid; for example, type 0 with url
     * "a.html" stores "|a.html".
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int jsCallAndroidGameFirst(int type, String url, String gid) {
        if (type == 1) {
            if (StringUtils.isEmpty(url)) {
                return 2;
            }
            if (url.equals(urlFromDiskGid)) {

            }
        } else {
            gid = "";
        }
        String result = gid + "|" + url;
        SharedDataHelper.writeSharedDataFirstUrl(mContextActivity, result);
        return 1;
    }


    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String jsCallAndroidGameGetFirst(String gid) {
        // Returns "2" when gid is empty, nothing is stored, or the record does not split into
        // exactly two parts.
        if (StringUtils.isEmpty(gid)) return "2";
        String string = SharedDataHelper.readSharedDataFirstUrl(mContextActivity);
        if (StringUtils.isEmpty(string)) return "2";
        // String.split drops trailing empty strings, so a record such as "7|" yields one part and
        // returns "2".
        String[] split = string.split("\\|");
        if (split == null || split.length != 2) {
            return "2";
        }
        // split[1] is compared with gid: on a match the result is "1", otherwise split[1] is
        // returned when both parts are non-empty. For example, with "7|x.html" stored, gid
        // "x.html" gives "1" and gid "9" gives "x.html".
        String gidold = split[1];
        if (gid.equals(gidold)) {
            if (StringUtils.isEmpty(split[0])) {
                return "2";
            }
            return "1";
        } else {
            if (StringUtils.isEmpty(split[0])) {
                return "2";
            }
            if (TextUtils.isEmpty(gidold)) {
                return "2";
            }
            return gidold;
        }
    }

}
