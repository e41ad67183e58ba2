/*
 * Receives the new URL each time a web URL change is reported.
 */
package com.mellelor.qtnew.interfaces;

public interface WebUrlChangeListener {
    void onWebUrlChange(String newUrl);
}
