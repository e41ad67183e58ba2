/*
 * Bridges page JavaScript to WeChat sharing and cookie clearing. Both share methods turn an image
 * URL into a Bitmap with ImageUtil and pass it, with the literal "WX_APP_ID", to WxShareUtils.
 * clearcookie drops the WebView's session cookies. mWebView is stored but not read by any of these
 * methods.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.util.ImageUtil;
import com.belvotia.util.WxShareUtils;

public class Share {
	private Activity mContextActivity;
	private WebView mWebView;
	

	public Share(Activity mContextActivity, WebView mWebView){
		this.mContextActivity = mContextActivity;
		this.mWebView = mWebView;

	}
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void to_Share(
						String title,
						String content,
						String url,
						String imgUrl,
						String tag
						) {

		// The Bitmap is obtained on the calling thread before shareWeb runs.
		Bitmap shareBmp = ImageUtil.returnBitmap(imgUrl);
		Log.i("share", title+"---"+content+"---"+url+"---"+imgUrl);
		WxShareUtils.shareWeb(mContextActivity, "WX_APP_ID", title, content, url, shareBmp, tag);
	}
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void to_ShareP(
			String imgUrl,
			String tag
	) {
		Log.i("share", imgUrl+tag);
		Bitmap shareBmp = ImageUtil.returnBitmap(imgUrl);
		WxShareUtils.shareWebP(mContextActivity, "WX_APP_ID", shareBmp, tag);
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void clearcookie() {
		// createInstance must come before getInstance, which throws if no instance exists.
		// removeSessionCookie removes only cookies without an expiry and leaves persistent ones.
		CookieSyncManager.createInstance(mContextActivity);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}

}
