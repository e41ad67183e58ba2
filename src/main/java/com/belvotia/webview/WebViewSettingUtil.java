/*
 * Configures a WebView for an Activity. It applies WebSettings, removes three named JavaScript
 * interfaces through reflection, and installs a download listener, a MyWebChromeClient and a
 * WebViewClient. The WebViewClient passes page start, finish and error to optional listeners, such
 * as the one WebViewConnectListen provides. It cancels on SSL errors, loads http and https
 * navigations in the same WebView, and hands other schemes to outside apps. The shorter setWebView
 * overloads pass null for the listeners they leave out.
 */
package com.belvotia.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.safe.ToastUtil;
import com.mellelor.qtnew.interfaces.WebUrlChangeListener;
import com.mellelor.qtnew.interfaces.WebViewConnectListener;

import java.lang.reflect.Method;

public class WebViewSettingUtil {

	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebView(final WebView mWebView,
			final Activity context) {
		setWebView(mWebView, context, null, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebView(final WebView mWebView,
			final Activity context, WebViewConnectListener webViewConnectListener) {
		setWebView(mWebView, context, null, webViewConnectListener);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebView(final WebView mWebView,
			final Activity context, final WebUrlChangeListener webUrlChangeListener,
			final WebViewConnectListener webViewConnectListener) {

		// The settings are applied before any client is attached, so they are in place for the
		// first load.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setTextZoom(100);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		// The app cache lives in the Activity's cache directory with a cap of 8 * 1024 * 1024 = 8
		// MiB; MyWebChromeClient doubles the quota when a page needs more.
		settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		try {
			settings.getMediaPlaybackRequiresUserGesture();
		} catch (NoSuchMethodError e) {

		}

		settings.setDatabaseEnabled(true);

		settings.setSavePassword(false);
		removeJavascriptInterface(mWebView, "searchBoxJavaBridge_");
		removeJavascriptInterface(mWebView, "accessibility");
		removeJavascriptInterface(mWebView, "accessibilityTraversal");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// The second setLayoutAlgorithm call overrides the first, so NARROW_COLUMNS is the layout
		// in effect.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setGeolocationEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Not requiring a user gesture lets page media start playing on its own.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets HTTPS pages load some HTTP subresources.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setDownloadListener(new MyWebViewDownLoadListener(context,
				mWebView));

		mWebView.setWebChromeClient(new MyWebChromeClient(context,webViewConnectListener));

		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The URL change listener hears the new URL before the default handling, and the
				// connect listener hears it after.
				if (webUrlChangeListener != null) {
					webUrlChangeListener.onWebUrlChange(url);
				}
				super.onPageStarted(view, url, favicon);

				if (webViewConnectListener != null) {
					webViewConnectListener.onStart(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webViewConnectListener != null) {
					webViewConnectListener.onFinish(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (webViewConnectListener != null) {
					webViewConnectListener.onError(errorCode, description, failingUrl);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError e) {
				// Cancelling makes a page with a certificate error fail to load rather than
				// continue.
				handler.cancel();
				super.onReceivedSslError(view, handler, e);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null) {
					
					ToastUtil.ShowToast(context, "网络异常", "");

				}
				if(webViewConnectListener!=null){
					webViewConnectListener.shouldOverrideUrlLoading(url);
				}
				// For http and https, the URL is loaded in this same WebView, and returning true
				// stops the WebView from also loading it on its own.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					System.out.println("url1111: " + url);
					return true;
				}
				if (url.contains("alipays://platformapi/startApp")) {
					// The alipays link is opened only when some activity resolves that scheme;
					// otherwise it is just logged.
					if (isAliPayInstalled(context)) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						System.out.println("url1: " + url);
					} else {
						Log.e("alipays", "无支付宝");
					}
				} else {
					try {
						// Any other scheme goes out as a BROWSABLE VIEW intent. Clearing the
						// component and selector leaves the system to choose the target by action,
						// category and data.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						System.out
								.print("shouldOverrideUrlLoading + "
										+ e.getMessage());
						return true;
					}

				}

				// The scheme was handed to an app (or had none to go to), so WebView does not load
				// it itself.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

			}

		});
	}




	/**
	 * Resolves a VIEW intent for the fixed alipays URI through the package manager. Returns true
	 * when any activity can handle it.
	 */
	public static boolean isAliPayInstalled(Context context) {
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}



	/**
	 * Any exception while looking up or calling removeJavascriptInterface is printed and ignored,
	 * so WebView setup continues.
	 */
	public static void removeJavascriptInterface(WebView webView, String interfaceName) {
		try {
			Method method = WebView.class.getDeclaredMethod("removeJavascriptInterface", new Class[]{String.class});
			method.invoke(webView, interfaceName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
