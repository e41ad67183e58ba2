/*
 * Callback to show or hide the weak-network reload screen.
 */
package com.belvotia.webview.interfaces;

public interface OnReloadViewShowOrHideListener {
    void showReloadView(); //显示弱网加载界面

    void hideReloadView(); //隐藏弱网加载界面
}
