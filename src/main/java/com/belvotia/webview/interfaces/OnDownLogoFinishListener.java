/*
 * Callback telling whether a logo download finished fully or with a failure.
 */
package com.belvotia.webview.interfaces;

public interface OnDownLogoFinishListener {
    void success();//成功

    void fail();//有失败
}
