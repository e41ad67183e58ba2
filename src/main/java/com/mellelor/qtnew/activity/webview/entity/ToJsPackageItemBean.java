/*
 * Holds one package's name, version and local status for serializing to page script, with toString
 * for logging.
 */
package com.mellelor.qtnew.activity.webview.entity;

/**
 * 查询本地安装的app包，web js中bean
 */
public class ToJsPackageItemBean {
    public String packageName;
    public String versionName;
    public int versionCode;
    /**
     * Holds one of the LocalStatus strings, for example "not_download".
     */
    public String localStatus;  // INSTALLED, DOWNLOADED_NOT_INSTALL, NOT_DOWNLOAD

    @Override
    public String toString() {
        return "ToJsPackageItemBean{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", localStatus='" + localStatus + '\'' +
                '}';
    }

    public interface LocalStatus {
        String INSTALLED = "installed";
        String DOWNLOADED_NOT_INSTALL = "downloaded_not_install";
        String NOT_DOWNLOAD = "not_download";
    }
}
