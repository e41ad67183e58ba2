package com.belvotia.webview.entity;

public class ToJsInstallInfoBean {
    /**
     * apk 文件名 eg"xx.apk"
     */
    public String apkName;
    public String installStatus;//安装结果 success fail
}
