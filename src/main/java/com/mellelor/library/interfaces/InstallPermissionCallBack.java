package com.mellelor.library.interfaces;

/**
 * 授权状态
 *
 */
public interface InstallPermissionCallBack {

    /**
     * 授权通过
     */
    void onGranted();

    /**
     * 拒绝授权
     */
    void onDenied();
}
