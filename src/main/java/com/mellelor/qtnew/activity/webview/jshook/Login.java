/*
 * Lets a WebView page's JavaScript read, add and remove saved accounts. The accounts live as one
 * JSON list string under the QT_SAVE_ACCOUNTLIST_KEY preference. getUserList returns that list,
 * saveOrUpdateUser builds a UserEntity and passes it to saveAccountinfo, and deleteUserByName
 * passes the name to delAccountinfo. Both writers load the whole list, change it in memory and
 * write the whole list back. The list is kept most-recent-first, because a saved account is placed
 * at index 0.
 */
package com.mellelor.qtnew.activity.webview.jshook;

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


/**
 * 登陆接口
 */

public class Login {
    private Activity contextActivity;

    public Login(Activity activity) {
        this.contextActivity = activity;

    }

    /**
     * Returns the stored list as JSON. When nothing is stored, or the stored string fails to
     * parse, getDataBeanList yields null and that null is what JsonUtils.toJson receives.
     */
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public String getUserList() {
        List<UserEntity> list = getDataBeanList();

        // 列表中含有密码，日志只记录数量
        Log.d("ScreenAdapterUtil", "JsonUtils.toJson(list)222 size=" + (list == null ? 0 : list.size()));
        return JsonUtils.toJson(list);
    }

    /**
     * Sets create time and update time to the same current time. saveAccountinfo replaces an
     * existing entry rather than merging into it, so re-saving a known account also resets its
     * create time.
     */
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public void saveOrUpdateUser(String userName, String password, int userFlag) {
        Log.d("ScreenAdapterUtil", "JsonUtils.toJson(list) name=" + userName);
        Log.d("ScreenAdapterUtil", "JsonUtils.toJson(list) password=******");
        UserEntity userEntity = new UserEntity();

        userEntity.setCreateTime(TimeUtil.getNowTimeString());//账号创建时间
        userEntity.setUpdateTime(TimeUtil.getNowTimeString());//账号更新时间
        userEntity.setUserFlag(userFlag);
        userEntity.setUserName(userName);
        userEntity.setUserPassword(password);
        saveAccountinfo(userEntity);
    }

    /**
     * Removes the entry whose name equals userName exactly; an unknown name leaves storage
     * untouched.
     */
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public void deleteUserByName(String userName) {
        Log.d("ScreenAdapterUtil", "JsonUtils.toJson(list) deleteUserByName=" + userName);
        delAccountinfo(userName);
    }

    /**
     * Saves or moves an account to the top of the list. For example, with [A, B, C] stored, saving
     * B gives [B, A, C] and saving D gives [D, A, B, C]. Names are compared with equals, so the
     * match is case-sensitive.
     */
    public void saveAccountinfo(UserEntity userEntity) {
        List<UserEntity> accountResultBeans;
        Gson gson = new Gson();
        //读取本地保存的账号列表
        String sp = QTSPUtils.getInstance().getString("QT_SAVE_ACCOUNTLIST_KEY", "");
        //说明sp中没有数据
        if (TextUtils.isEmpty(sp)) {
            accountResultBeans = new ArrayList<>();
        } else {
            try {
                // Stored JSON that cannot be parsed is treated as an empty list, so the write
                // below replaces it with a list holding only the new account.
                accountResultBeans = gson.fromJson(sp, new TypeToken<List<UserEntity>>() {
                }.getType());
            } catch (Exception e) {
                accountResultBeans = new ArrayList<>();
            }
        }
        boolean isExists = false;
        int position = 0;
        if (accountResultBeans.size() > 0) {
            //当前list不为0，进行遍历，如果找到相同账号，则记录其位置
            for (int i = 0; i < accountResultBeans.size(); i++) {
                // Stops at the first match, so only that one entry is replaced; any later entry
                // with the same name stays in place.
                if (accountResultBeans.get(i).getUserName().equals(userEntity.getUserName())) {
                    position = i;
                    isExists = true;
                    break;
                }
            }
        }
        if (isExists) {//说明序列中已经存在这个账号，删除源账号，将新账号插入到最顶层
            accountResultBeans.remove(position);
            accountResultBeans.add(0, userEntity);
            QTSPUtils.getInstance().putString("QT_SAVE_ACCOUNTLIST_KEY", gson.toJson(accountResultBeans));
            System.out.println("saveAccount 本地(有)账号--存储且主账号设置成功");
        } else {
            //账号未曾存在，添加最顶层
            accountResultBeans.add(0, userEntity);
            QTSPUtils.getInstance().putString("QT_SAVE_ACCOUNTLIST_KEY", gson.toJson(accountResultBeans));
            System.out.println("saveAccount 本地(无)此账号--存储且主账号设置成功");
        }
    }

    /**
     * Uses the same load step as saveAccountinfo, then drops the first entry whose name equals
     * userName; for example, [A, B, C] minus B gives [A, C]. The preference is rewritten only when
     * a match was found.
     */
    public void delAccountinfo(String userName) {
        List<UserEntity> accountResultBeans;
        Gson gson = new Gson();
        //读取本地保存的账号列表
        String sp = QTSPUtils.getInstance().getString("QT_SAVE_ACCOUNTLIST_KEY", "");
        //说明sp中没有数据
        if (TextUtils.isEmpty(sp)) {
            accountResultBeans = new ArrayList<>();
        } else {
            try {
                accountResultBeans = gson.fromJson(sp, new TypeToken<List<UserEntity>>() {
                }.getType());
            } catch (Exception e) {
                accountResultBeans = new ArrayList<>();
            }
        }
        boolean isExists = false;
        int position = 0;
        if (accountResultBeans.size() > 0) {
            //当前list不为0，进行遍历，如果在本地找到相应账号，则将其删除
            for (int i = 0; i < accountResultBeans.size(); i++) {
                if (accountResultBeans.get(i).getUserName().equals(userName)) {
                    position = i;
                    isExists = true;
                    break;
                }
            }
        }
        if (isExists) {//说明序列中已经存在这个账号，删除该账号
            accountResultBeans.remove(position);
            QTSPUtils.getInstance().putString("QT_SAVE_ACCOUNTLIST_KEY", gson.toJson(accountResultBeans));
            System.out.println("delAccountinfo 删除账号");
        }
    }

    /**
     * Returns null both when nothing is stored and when parsing throws, whereas the two writers
     * fall back to an empty list in those cases.
     */
    private List<UserEntity> getDataBeanList() {
        String str = QTSPUtils.getInstance().getString("QT_SAVE_ACCOUNTLIST_KEY", "");
        ArrayList<UserEntity> datas = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Type listType = new TypeToken<List<UserEntity>>() {
            }.getType();
            Gson gson = new Gson();
            datas = gson.fromJson(str, listType);
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return datas;
    }

}
