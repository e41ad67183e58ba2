/*
 * Bridge object that offers package-status queries to page JavaScript, plus a helper that reads an
 * APK archive's package info. The JS-facing methods return an empty JSON array, do nothing, or
 * return null. getUninatllApkInfo first checks that PackageManager can parse the archive. Only
 * then does it ask Utils for the PackageInfo and trim that object's string form.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.util.JsonUtils;
import com.belvotia.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IsAvilible {

    private WebView mWebView;
    private Activity contextActivity;  // 考虑改成弱引用
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();


    public IsAvilible(Activity context, WebView mWebView) {
        this.mWebView = mWebView;
        this.contextActivity = context;
    }

    /**
     * 跨域风险 慎用
     *
     * @return json
     */
    @JavascriptInterface
    public String getAllPackageStatusList() {
        return getAllPackageStatusJsonString();
    }

    @JavascriptInterface
    public void getAllPackageStatusListAsync() {
    }

    private String getAllPackageStatusJsonString() {
        // Serializes a new empty list, so callers receive an empty JSON array.
        return JsonUtils.toJson(new ArrayList<>());
    }

    /**
     * Returns null when the archive cannot be parsed or parsing throws. Otherwise it returns the
     * text of PackageInfo.toString() after the first space, minus the last character; for example,
     * "PackageInfo{1a2b com.x.y}" becomes "com.x.y".
     */
    public String getUninatllApkInfo(Context context, String archiveFilePath) {
        int result = 0;
        try {
            PackageManager pm = context.getPackageManager();
            Log.e("archiveFilePath", archiveFilePath);
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final File file = new File(archiveFilePath);
        String apkinfo = null;

        // result is 1 only if getPackageArchiveInfo returned non-null, so a damaged archive skips
        // the Utils lookup and logs instead.
        if (result != 0) {
            PackageInfo packageInfo = Utils.getPkgInfoFromPath(contextActivity, file);
            String s = String.valueOf(packageInfo);
            Log.e("packageInfo", s + "");
            int indexOf = s.indexOf(" ");
            apkinfo = s.substring(indexOf + 1, s.length() - 1);
        } else {
            Log.e("packageInfo", "有破损的包");
        }
        return apkinfo;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String isAvilivle() {
        return null;
    }
}
