/*
 * Four callbacks, each given a Context, one per permission-check outcome.
 */
package com.mellelor.library.interfaces;

import android.content.Context;

public interface PermissionsTo {
    //有权限
    void hasAuthorizeinit(Context aty);
    //不需要授权
    void noAuthorizeinit(Context aty);
    //授权成功
    void authorizeinitSuccess(Context aty);
    //授权失败
    void authorizeinitFail(Context aty);



}
