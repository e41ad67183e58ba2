/*
 * Holds an APK path and whether installing it in the background succeeded.
 */
package com.belvotia.webview.interfaces;

public class InstallInfo {
    public String apkPath;
    public boolean isInstall2BackSuccess;//安装到后台是否成功
}
