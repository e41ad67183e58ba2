/*
 * Handles the browser-side callbacks of a WebView. File picker requests from page content hand
 * their result callback to the shared WebCameraHelper singleton, then call showOptions with the
 * held Activity so the user can pick a source. Page progress is passed on to an optional
 * WebViewConnectListener.
 */
package com.belvotia.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belvotia.util.WebCameraHelper;
import com.mellelor.qtnew.interfaces.WebViewConnectListener;

public class MyWebChromeClient extends WebChromeClient {
    private Activity  context;
    private WebViewConnectListener webViewConnectListener;


    public MyWebChromeClient(Activity context) {
        this.context = context;
    }
    public MyWebChromeClient(Activity context, WebViewConnectListener webViewConnectListener) {
        this(context);
        this.webViewConnectListener = webViewConnectListener;
    }


    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // When the app cache is full, the quota is raised to twice the space the page asked for,
        // so a 4 MB request is granted 8 MB.
        quotaUpdater.updateQuota(spaceNeeded*2);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
        WebCameraHelper.getInstance().showOptions(context);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
        WebCameraHelper.getInstance().showOptions(context);
    }

    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams
            fileChooserParams) {
        WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
        WebCameraHelper.getInstance().showOptions(context);
        // Returning true tells the WebView that the result will be delivered later through
        // filePathCallback.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The listener is null when the one-argument constructor was used.
        if(webViewConnectListener!=null){
            webViewConnectListener.onProgressChanged(newProgress);
        }
    }

}
