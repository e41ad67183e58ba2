/*
 * Carries an apk path and a success flag, parsed from JSON by JsHookInstallReceiver.
 */
package com.mellelor.qtnew.interfaces;

public class InstallInfo {

    /**
     * 安装包路径
     */
    public String apkPath;


    public boolean isInstall2BackSuccess;
}
