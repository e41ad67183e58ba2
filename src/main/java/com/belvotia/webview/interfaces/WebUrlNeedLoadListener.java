/*
 * Callback that hands the listener a URL it is asked to load.
 */
package com.belvotia.webview.interfaces;

public interface WebUrlNeedLoadListener {
    void needLoadUrl(String newUrl);
}
