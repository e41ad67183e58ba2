/*
 * Callback that receives the WebView's new current URL whenever it changes.
 */
package com.belvotia.webview.interfaces;

/**
 * webview 当前url变化监听
 */
public interface WebUrlChangeListener {
    void onWebUrlChange(String newUrl);// 当前url地址已经改变
}
