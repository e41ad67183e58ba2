/*
 * Single-method listener that is handed a class name string.
 */
package com.mellelor.library.interfaces;

public interface OnActionDoListener {
    void onActionDo(String className);
}
