/*
 * Offers page JavaScript a wb_share call taking a link, title, content and image. It also keeps
 * private helpers, in which sendMessageToWb forwards both of its flags to sendMultiMessage. The
 * constructor takes an activity without storing it.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WbShare {
    public WbShare(Activity activity) {

    }

    private void sendMessageToWb(boolean multiMessage, boolean choose) {
        sendMultiMessage(multiMessage, choose);
    }

    private void initWeiBo() {
    }

    private void sendMultiMessage(boolean multiMessage, boolean choose) {
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void wb_share(String url, String title, String content, String img) {
    }
}
