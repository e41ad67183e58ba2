/*
 * Exposes wb_share to page JavaScript with an empty body. The constructor ignores its Activity,
 * and among the private helpers sendMessageToWb only forwards its flags to sendMultiMessage, whose
 * body is empty.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WbShare {

    public WbShare(Activity contextActivity) {
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void wb_share(String articleid, String title, String summary, String imageurl) {

    }

    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        sendMultiMessage(hasText, hasImage);
    }

    private void initWeiBo() {

    }

    private void sendMultiMessage(boolean hasText, boolean hasImage) {
    }

}
