/*
 * Stores the Activity and WebView passed at construction, next to a downloadApk method that takes
 * a URL and returns a boolean.
 */
package com.belvotia.webview;

import android.app.Activity;
import android.webkit.WebView;

public class DownloadHelper {

    private Activity mContextActivity;
    private WebView mWebView;

    public DownloadHelper(Activity activity, WebView webView) {
        mContextActivity = activity;
        mWebView = webView;
    }

    public boolean downloadApk(String url) {
        // TODO: 下载
        return false;
    }

}
