/*
 * Lets page JavaScript store pk_name, uid, game_id and game_name through Utils.sp_put, each under
 * a key equal to its parameter name.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.belvotia.util.Utils;

public class PKName {

	//js保存用户名 一些信息
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void status(String pk_name, String uid, String game_id, String game_name) {

		Log.i("status=:", "dao");

		Utils.sp_put("pk_name", pk_name);
		Utils.sp_put("uid", uid);
		Utils.sp_put("game_id", game_id);
		Utils.sp_put("game_name", game_name);

	}

}
