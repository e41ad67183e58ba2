/*
 * Pair of callbacks that ask the implementer to show or hide a reload view.
 */
package com.mellelor.qtnew.interfaces;

public interface OnReloadViewShowOrHideListener {

    void showReloadView();

    void hideReloadView();
}
