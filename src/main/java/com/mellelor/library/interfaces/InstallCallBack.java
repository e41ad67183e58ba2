package com.mellelor.library.interfaces;

/**
 * 安装事件的回调，为了增强体验，可在成功方法中强制退出当前应用
 *
 */
public interface InstallCallBack {

    /**
     * 安装成功
     */
    void onSuccess();


    /**
     * 安装失败
     */
    void onFail(Exception e);

}
