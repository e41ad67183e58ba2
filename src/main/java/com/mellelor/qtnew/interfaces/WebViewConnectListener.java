/*
 * Page-load callbacks: start, integer progress, finish, URL override notice, and error with code,
 * description and failing URL.
 */
package com.mellelor.qtnew.interfaces;

public interface WebViewConnectListener {
    void onStart(String url);

    void onFinish(String url);

    /**
     * @param progress 加载进度
     */
    void onProgressChanged(int progress);

    void shouldOverrideUrlLoading(String url);

    void onError(int errorCode, String description, String failingUrl);
}
