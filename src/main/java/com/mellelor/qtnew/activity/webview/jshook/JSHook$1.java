package com.mellelor.qtnew.activity.webview.jshook;

import com.mellelor.library.interfaces.InstallCallBack;

class JSHook$1 implements InstallCallBack {
    final /* synthetic */ JSHook this$0;
    final /* synthetic */ String val$apkPath;

    JSHook$1(JSHook this$0, String str) {
        this.this$0 = this$0;
        val$apkPath = str;
    }

    @Override
    public void onSuccess() {
        this$0.check2NotifyJsInstallInfoByPath(val$apkPath);
    }

    @Override
    public void onFail(Exception e) {
        this$0.notifyJsInstallFailed(val$apkPath);
    }
}
