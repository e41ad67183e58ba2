/*
 * Turns connectivity broadcasts into a Status for the one listener given at construction.
 * getNetworkStatus classifies the active network as none, Wi-Fi or mobile. On Wi-Fi it also starts
 * a background reachability probe, so the listener may get TYPE_WIFI and later TYPE_UN_NETWORK if
 * the probe fails. The Handler carries that second notice back to its own thread.
 */
package com.mellelor.qtnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.mellelor.qtnew.interfaces.CheckNetworkStatusChangeListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckNetworkStatusChangeReceiver extends BroadcastReceiver {

	/**
	 * Handler() binds to the Looper of the constructing thread, so the receiver must be built on a
	 * thread that has one; otherwise construction throws.
	 */
	private Handler handler = new Handler();
	private CheckNetworkStatusChangeListener listener;

	public CheckNetworkStatusChangeReceiver(CheckNetworkStatusChangeListener listener) {
		this.listener = listener;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		notifyStatus(getNetworkStatus(context));
	}

	/**
	 * With a null listener, every notice is dropped silently.
	 */
	private void notifyStatus(CheckNetworkStatusChangeListener.Status status) {
		if (listener == null) {
			return;
		}
		listener.onNetworkStatusChange(status);
	}

	public CheckNetworkStatusChangeListener.Status getNetworkStatus(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		Log.e("connectivityManager", "+" + connectivityManager);

		if (connectivityManager == null) {
			return CheckNetworkStatusChangeListener.Status.TYPE_UN_NETWORK;
		}

		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that reports itself unavailable, counts as no network.
		if (activeNetwork == null || !activeNetwork.isAvailable()) {
			return CheckNetworkStatusChangeListener.Status.TYPE_UN_NETWORK;
		}


		if (activeNetwork.getType() == (ConnectivityManager.TYPE_WIFI)) {
			// The probe runs concurrently, so TYPE_WIFI is returned before the external address
			// has been reached.
			checkInternetAccess();
			return CheckNetworkStatusChangeListener.Status.TYPE_WIFI;


		} else if (activeNetwork.getType() == (ConnectivityManager.TYPE_MOBILE)) {
			return CheckNetworkStatusChangeListener.Status.TYPE_MOBILE;
		}
		// Any other type, such as ethernet, is reported as TYPE_UN_NETWORK.
		return CheckNetworkStatusChangeListener.Status.TYPE_UN_NETWORK;
	}


	/**
	 * 尝试访问外网，失败时通知无网络
	 */
	public void checkInternetAccess() {
		// Network access is not allowed on the main thread, so the probe opens the connection on
		// its own thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					URL url = new URL("https://www.baidu.com");
					url.openStream().close();
					// On success the method returns early and no second notice is sent. Reaching
					// the post below means the URL could not be opened.
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Posting to the handler delivers the TYPE_UN_NETWORK notice on the handler's
				// thread rather than on the probe thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyStatus(CheckNetworkStatusChangeListener.Status.TYPE_UN_NETWORK);
					}
				});
			}
		}.start();

	}
}
