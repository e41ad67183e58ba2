/*
 * A page-script bridge that reports a status for each package name saved in SPEntity and returns
 * the result as a JSON array of ToJsPackageItemBean. The status lookup matches saved names against
 * the installed-package list from PackageUtil, and any name without a match gets a new
 * not_download entry. The class also offers helpers that list a directory's files and read the
 * package name from an APK file.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mellelor.qtnew.activity.webview.entity.ToJsPackageItemBean;
import com.mellelor.qtnew.bean.SPEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.belvotia.util.JsonUtils;
import unnamed.SpUtil;
import unnamed.PackageUtil;

public class IsAvilible {

    private WebView mWebView;
    private Activity contextActivity;


    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public IsAvilible(Activity contextActivity, WebView webView) {
        mWebView = webView;
        this.contextActivity = contextActivity;
    }




    /**
     * 返回应用包状态集合, 这是个比较耗时的方法
     * return String json array | empty array -> "[]"
     */
    @JavascriptInterface
    public String getAllPackageStatusList() {
        return getAllPackageStatusJsonString();
    }

    /**
     * Output keeps the saved order, one entry per saved name. Example: saved ["a","b"] with "a"
     * installed gives the installed bean for "a" as PackageUtil built it, plus a new bean with
     * packageName "b" and localStatus "not_download". A null saved list yields an empty array.
     */
    private String getAllPackageStatusJsonString() {
        List<ToJsPackageItemBean> retList = new ArrayList<>();
        List<String> appPackageNameList = SpUtil.get(SPEntity.class).packageNameList;
        if (appPackageNameList == null) {
            return JsonUtils.toJson(retList);
        }
        List<ToJsPackageItemBean> localDownloadedPackageList = new ArrayList<>();
        List<ToJsPackageItemBean> localInstalledPackageList = PackageUtil.getPackageList(contextActivity);
        List<ToJsPackageItemBean> localTotalList = PackageUtil.getPackageList(contextActivity);
        for (String appPackageName : appPackageNameList) {
            ToJsPackageItemBean itemBean = null;
            // 是否已安装
            for (ToJsPackageItemBean localBean : localInstalledPackageList) {
                if (appPackageName.equals(localBean.packageName)) {
                    // Because the matched bean is removed, a name saved twice matches only once
                    // and its second copy becomes not_download. The break right after the removal
                    // keeps the for-each loop from throwing ConcurrentModificationException.
                    localInstalledPackageList.remove(localBean);
                    itemBean = localBean;
                    break;
                }
            }
            for (ToJsPackageItemBean localBean : localTotalList) {
                if (!appPackageName.equals(localBean.packageName)) {
                    localTotalList.remove(localBean);
                    break;
                }
            }
            // 是否已下载
            if (itemBean == null) {
                for (ToJsPackageItemBean localBean : localDownloadedPackageList) {
                    if (appPackageName.equals(localBean.packageName)) {
                        localDownloadedPackageList.remove(localBean);
                        localBean.localStatus = ToJsPackageItemBean.LocalStatus.DOWNLOADED_NOT_INSTALL;
                        itemBean = localBean;
                        break;
                    }
                }
            }
            // 未下载
            if (itemBean == null) {
                // Only packageName and localStatus are set; versionName is left null and
                // versionCode is left 0.
                itemBean = new ToJsPackageItemBean();
                itemBean.localStatus = ToJsPackageItemBean.LocalStatus.NOT_DOWNLOAD;
                itemBean.packageName = appPackageName;
            }
            retList.add(itemBean);
        }
        return JsonUtils.toJson(retList);
    }


    @JavascriptInterface
    public void getAllPackageStatusListAsync() {
    }


    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String isAvilivle() {
        return "";
    }

    /**
     * Returns the absolute paths of the entries directly under path. Returns null when listFiles
     * returns null, as for a missing path, a non-directory or an unreadable one; an empty
     * directory gives an empty list.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> s = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            s.add(files[i].getAbsolutePath());
        }
        return s;
    }

    /**
     * 返回没有安装的包名 ，可用于下载后的 apk安装
     *
     * @param context
     * @param apkPath
     * @return 包名
     */
    public String getUninatllApkInfo(Context context, String apkPath) {
        boolean result = false;

        try {
            PackageManager pm = context.getPackageManager();
            Log.e("archiveFilePath", apkPath);
            // A non-null archive info means the APK parsed. A null result or any exception counts
            // as a damaged package, and the method then returns null.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(apkPath);
        String packageName=null;
        if (result) {
            //能解析到包信息就是未损坏；解析到包信息，就调用该方法就行。
            Object packageInfo = PackageUtil.getApkPackageInfo(contextActivity, file);
            Log.e("packageInfo", packageInfo + "");
            String s =packageInfo+"";
            int i = s.indexOf(" ");
            // The package name is cut from the object's string form: the text after the first
            // space, without its last character. Example: "Info com.demo}" gives "com.demo"; with
            // no space, indexOf returns -1 and the whole string minus its last char is returned.
            packageName = s.substring(i + 1, s.length()-1);
        } else { // 有破损的包
            packageName=null;
            Log.e("packageInfo", "有破损的包");
        }

        return packageName;
    }
}
