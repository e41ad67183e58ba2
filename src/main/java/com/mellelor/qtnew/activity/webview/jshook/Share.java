/*
 * Bridges page JavaScript to sharing through WxShareUtils and to cookie clearing. to_Share sends a
 * web link with a thumbnail fetched from img, to_ShareP sends a fetched image on its own, and both
 * pass timeLine through unchanged.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.util.ImageUtil;
import com.belvotia.util.WxShareUtils;

public class Share {
    private Activity mContextActivity;
    private WebView mWebView;

    public Share(Activity activity, WebView webView) {
        this.mContextActivity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void to_Share(String url, String title, String content, String img, String timeLine) {

        // The image is fetched on the thread the JavaScript call arrives on, before the share
        // begins.
        Bitmap bmp = ImageUtil.returnBitmap(img);
        Log.i("share", url + "---" + title + "---" + content + "---" + img);
        WxShareUtils.shareWeb(mContextActivity, "YOUR_WX_APP_ID", title, content, url, bmp, timeLine);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void to_ShareP(String bitmap, String timeLine) {
        Log.i("share", bitmap + timeLine);
        Bitmap bmp = ImageUtil.returnBitmap(bitmap);
        WxShareUtils.shareWebP(mContextActivity, "YOUR_WX_APP_ID", bmp, timeLine);
    }
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void clearcookie() {
        // createInstance has to run before getInstance; only session cookies are removed, so
        // persistent cookies remain.
        CookieSyncManager.createInstance(mContextActivity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }

}
