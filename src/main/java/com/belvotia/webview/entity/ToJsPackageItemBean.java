/*
 * Describes one package's version and local state for the web page; localStatus is meant to hold
 * one of the LocalStatus strings.
 */
package com.belvotia.webview.entity;

public class ToJsPackageItemBean {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String localStatus;

    @Override
    public String toString() {
        return "ToJsPackageItemBean{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", localStatus='" + localStatus + '\'' +
                '}';
    }

    /**
     * String constants for localStatus: not downloaded, downloaded but not installed, or
     * installed.
     */
    public interface LocalStatus {
        String NOT_DOWNLOAD = "not_download";
        String DOWNLOADED_NOT_INSTALL = "downloaded_not_install";
        String INSTALLED = "installed";
    }
}
