package com.mellelor.qtnew.activity.webview.entity;

/**
 * 安装情况回调给webview中js的bean
 */
public class ToJsInstallInfoBean {
    public String apkName;
    public String installStatus;    // success or fail
}
