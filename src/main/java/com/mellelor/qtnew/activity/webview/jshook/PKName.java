/*
 * Lets page JavaScript pass package name, user id, game id and game name, which status stores one
 * by one under fixed keys through PackageUtil.put.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;

import unnamed.PackageUtil;

public class PKName {

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void status(String pk_name, String uid, String game_id, String game_name)
    {
        Log.i("status=:","dao");
        PackageUtil.put("pk_name", pk_name);
        PackageUtil.put("uid", uid);
        PackageUtil.put("game_id", game_id);
        PackageUtil.put("game_name", game_name);
    }


}
