package com.belvotia.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * Hands a download the page starts to the system, as the showAndroid bridge does.
 */
public class MyWebViewDownLoadListener implements DownloadListener {
    private Activity activity;

    public MyWebViewDownLoadListener(Activity activity, WebView webView) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
