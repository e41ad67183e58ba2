/*
 * Returns the app's version name to page script through one method, read by AppVersionUtil using
 * the stored context.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.content.Context;
import android.webkit.JavascriptInterface;

import unnamed.AppVersionUtil;

public class GetVersion {
    private Context context;

    public GetVersion (Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getVersion() {
        return AppVersionUtil.getVersionName(context);
    }
}
