/*
 * Receives a URL that the implementer is asked to load.
 */
package com.mellelor.qtnew.interfaces;

public interface WebUrlNeedLoadListener {
    void needLoadUrl(String newUrl);
}
