/*
 * Relays the installer's outcome for one apk path to JSHook: success asks it to check that path
 * and notify the page, while failure reports the path as failed and drops the exception.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import com.mellelor.library.interfaces.InstallCallBack;

class JsHookInstallCallBack implements InstallCallBack {
    final JSHook jsHook;
    final String apkPath;

    JsHookInstallCallBack(JSHook jsHook, String apkPath) {
        this.jsHook = jsHook;
        this.apkPath = apkPath;
    }

    @Override
    public void onSuccess() {
        jsHook.check2NotifyJsInstallInfoByPath(apkPath);
    }

    @Override
    public void onFail(Exception e) {
        jsHook.notifyJsInstallFailed(apkPath);
    }
}
