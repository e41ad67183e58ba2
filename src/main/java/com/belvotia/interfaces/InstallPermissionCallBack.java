package com.belvotia.interfaces;

/**
 * 安装权限接口回调
 */
public interface InstallPermissionCallBack {
    // 授予权限
    void onGranted();
    // 被拒绝权限
    void onDenied();
}
