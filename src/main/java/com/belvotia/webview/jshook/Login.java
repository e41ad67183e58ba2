/*
 * Bridge object that lets page JavaScript list, save and delete locally remembered accounts. The
 * accounts are kept as one JSON array of UserEntity under the QT_SAVE_ACCOUNTLIST_KEY preference.
 * Each write reads the whole list, changes it and writes it all back. Saving puts the account at
 * index 0 and replaces any entry with the same user name, so the most recently saved account comes
 * first.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotia.db.UserEntity;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.TimeUtil;
import com.belvotia.utils.QTSPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Login {

	private Activity contextActivity;

	public Login(Activity context) {
		this.contextActivity = context;
	}

	/**
	 * Hold the match position from the latest save or delete search; each is read only right after
	 * being set.
	 */
	private int deleteIndex;
	private int saveIndex;

	//获取本地保存的账号
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public String getUserList() {

		List<UserEntity> list = getDataBeanList();
		return JsonUtils.toJson(list);
	}

	//保存或者更新用户名密码
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void saveOrUpdateUser(String name, String password, int flag) {

		//过滤微信用户
		Log.d("ScreenAdapterUtil", "JsonUtils.toJson(list) name=" + name);
		// Names containing "wx_" anywhere are not saved, for example "wx_abc" or "mywx_1", since
		// indexOf does not check only the prefix. A null name throws here.
		int keyIndex = name.indexOf("wx_");//wx_微信openID--存在则不保存

		if (keyIndex == -1) {
			UserEntity userEntity = new UserEntity();
			// Both timestamps are set to now, so saving an existing account again also resets its
			// creation time.
			userEntity.setCreateTime(TimeUtil.getNowTimeString());
			userEntity.setUpdateTime(TimeUtil.getNowTimeString());
			userEntity.setUserFlag(flag);
			userEntity.setUserName(name);
			userEntity.setUserPassword(password);
			saveAccountinfo(userEntity);

		}
	}

	//根据用户名删除用户
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void deleteUserByName(String name) {

		Log.d("ScreenAdapterUtil", "JsonUtils.toJson(list) deleteUserByName=" + name);
		delAccountinfo(name);
	}

	//保存账号信息
	public void saveAccountinfo(UserEntity userEntity) {

		Gson gson = new Gson();

		// An empty or unparsable stored value starts a new empty list, so an unreadable entry is
		// replaced on this write.
		String jsString = QTSPUtils.getInstance().getString("QT_SAVE_ACCOUNTLIST_KEY", "");
		List<UserEntity> userList;
		if (TextUtils.isEmpty(jsString)) {
			userList = new ArrayList<UserEntity>();
		} else {
			try {
				userList = gson.fromJson(jsString,
						new TypeToken<List<UserEntity>>() {
						}.getType());
			} catch (Exception e) {
				userList = new ArrayList<UserEntity>();
			}
		}

		boolean isHas = false;
		if (userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				// User names are matched exactly and case-sensitively; only the first match is
				// replaced.
				if (userList.get(i).getUserName().equals(userEntity.getUserName())) {
					isHas = true;
					saveIndex = i;
					break;
				}
			}
		}

		if (isHas) {

			// Removing before inserting at 0 moves the account to the front; for example, saving b
			// into [a, b, c] gives [b', a, c].
			userList.remove(saveIndex);//将列表中的这个数据删除，
			userList.add(0, userEntity);
			QTSPUtils.getInstance().putString("QT_SAVE_ACCOUNTLIST_KEY",gson.toJson(userList));
			Log.d("ScreenAdapterUtil","JsonUtils.toJson(list) deleteUserByName= 本地(有)账号--存储且主账号设置成功");

			System.out.println("saveAccount 本地(有)账号--存储且主账号设置成功");

		} else {

			userList.add(0, userEntity);
			QTSPUtils.getInstance().putString("QT_SAVE_ACCOUNTLIST_KEY", gson.toJson(userList));
			Log.d("ScreenAdapterUtil","JsonUtils.toJson(list) deleteUserByName= 本地(无)此账号--存储且主账号设置成功");
			System.out.println("saveAccount 本地(无)此账号--存储且主账号设置成功");
		}
	}

	//删除账号信息
	public void delAccountinfo(String username) {

		Gson gson = new Gson();
		// Removes only the first entry with exactly that name and writes back only when one was
		// found; an unknown name leaves the stored value as it is.
		String jsString = QTSPUtils.getInstance().getString("QT_SAVE_ACCOUNTLIST_KEY", "");
		List<UserEntity> userList;
		if (TextUtils.isEmpty(jsString)) {
			userList = new ArrayList<UserEntity>();
		} else {
			try {
				userList = gson.fromJson(jsString,
						new TypeToken<List<UserEntity>>() {
						}.getType());
			} catch (Exception e) {
				userList = new ArrayList<UserEntity>();
			}
		}

		boolean isHas = false;
		if (userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				if (userList.get(i).getUserName().equals(username)) {
					isHas = true;
					deleteIndex = i;
					break;
				}
			}
		}

		if (isHas) {
			userList.remove(deleteIndex);//将列表中的这个数据删除，
			QTSPUtils.getInstance().putString("QT_SAVE_ACCOUNTLIST_KEY", gson.toJson(userList));

			System.out.println("delAccountinfo 删除账号");
		}
	}

	//获取账号信息
	private List<UserEntity> getDataBeanList() {
		// Returns null, not an empty list, when nothing is stored or parsing fails; getUserList
		// passes that null to JsonUtils.toJson.
		String json = QTSPUtils.getInstance().getString("QT_SAVE_ACCOUNTLIST_KEY", "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			Type type = new TypeToken<List<UserEntity>>() {
			}.getType();

			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}


}
