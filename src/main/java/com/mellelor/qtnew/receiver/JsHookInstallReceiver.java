/*
 * Relays install results to a JSHook. It reads a JSON-encoded InstallInfo from the "key_json"
 * extra of "action_install_status_change" broadcasts. It then calls
 * check2NotifyJsInstallInfoByPath on success or notifyJsInstallFailed otherwise, passing the apk
 * path either way.
 */
package com.mellelor.qtnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.mellelor.qtnew.activity.webview.jshook.JSHook;
import com.mellelor.qtnew.interfaces.InstallInfo;

import com.belvotia.util.JsonUtils;

public class JsHookInstallReceiver extends BroadcastReceiver {
    /**
     * onReceive calls this without a null check, so the hook passed to the constructor must be
     * non-null.
     */
    JSHook jsHook = null;

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_install_status_change");
        return intentFilter;
    }

    public JsHookInstallReceiver(JSHook jsHook) {
        this.jsHook = jsHook;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("key_json");
        // A missing or empty extra is ignored, and nothing is sent to the hook.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        InstallInfo installInfo = JsonUtils.fromJson(json, InstallInfo.class);
        // A null result from JsonUtils.fromJson is ignored as well.
        if (installInfo == null) {
            return;

        }


        if (installInfo.isInstall2BackSuccess) {
            jsHook.check2NotifyJsInstallInfoByPath(installInfo.apkPath);
        } else {
            jsHook.notifyJsInstallFailed(installInfo.apkPath);
        }
    }
}
