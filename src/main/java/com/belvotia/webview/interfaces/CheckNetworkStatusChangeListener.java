/*
 * Callback fired when connectivity changes, reporting no network, Wi-Fi or mobile.
 */
package com.belvotia.webview.interfaces;

public interface CheckNetworkStatusChangeListener {
    void onNetworkStatusChange(Status status);

    enum Status{
        TYPE_UN_NETWORK, TYPE_WIFI,TYPE_MOBILE
    }
}
