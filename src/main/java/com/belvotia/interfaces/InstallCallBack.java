package com.belvotia.interfaces;

/**
 * 安装接口回调
 */
public interface  InstallCallBack{
    // 安装成功
    void onSuccess();
    // 安装失败
    void onFail(Exception e);
}
