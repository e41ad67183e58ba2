/*
 * Exposes the host app's version name to page JavaScript. getVersion reads it from SystemInfoUtils
 * on the WebView's bridge thread.
 */
package com.belvotia.webview.jshook;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.belvotia.util.SystemInfoUtils;

public class GetVersion {

	private Context context;

	public GetVersion(Context context) {
		this.context = context;
	}
	//获取当前apk版本
	@JavascriptInterface
	public String getVersion() {
		return SystemInfoUtils.getAppVersionName();
	}
}
