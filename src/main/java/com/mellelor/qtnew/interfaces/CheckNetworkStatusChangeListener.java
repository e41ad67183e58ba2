/*
 * Callback that receives the connection category: none, Wi-Fi or mobile.
 */
package com.mellelor.qtnew.interfaces;

public interface CheckNetworkStatusChangeListener {

	enum Status {
		TYPE_UN_NETWORK, TYPE_WIFI, TYPE_MOBILE
	}

	/**
	 * 网络状态改变的时候调用
	 */
	void onNetworkStatusChange(Status status);

}
