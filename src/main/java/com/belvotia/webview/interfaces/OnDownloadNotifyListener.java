/*
 * Callback that receives a text description each time a download's state changes.
 */
package com.belvotia.webview.interfaces;

/**
 * 下载回调
 */
public interface OnDownloadNotifyListener {
    void onProgressChanged(String descr);// 下载状态更新
}
