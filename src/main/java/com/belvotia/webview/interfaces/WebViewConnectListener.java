/*
 * Callbacks for one WebView page load: start, progress, finish, error with code and failing URL,
 * and URL overrides.
 */
package com.belvotia.webview.interfaces;

public interface WebViewConnectListener {
	void onStart(String connectUrl); // 链接开始

	void onFinish(String connectUrl); // 链接结束

	void onProgressChanged(int progress); //进度变化

	void onError(int errorCode, String description, String failingUrl); // 链接失败

	void shouldOverrideUrlLoading(String connectUrl);// 跳转链接
}
