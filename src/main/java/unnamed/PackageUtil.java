/*
 * Static package helpers covering string values in the private preferences file package_data, the
 * installed package list for the page, apk archive lookups and the channel id from manifest
 * meta-data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvotia.controller.QTController;
import com.mellelor.qtnew.activity.webview.entity.ToJsPackageItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
    private static final String FILE_NAME = "package_data";
    /** The manifest meta-data that carries the channel id. */
    private static final String META_QID = "qid";

    private static SharedPreferences preferences() {
        return QTController.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    /**
     * The value is always a String, though typed as Object.
     */
    public static Object getParam(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    /**
     * The installed apps, each with status installed.
     */
    public static List<ToJsPackageItemBean> getPackageList(Context context) {
        List<ToJsPackageItemBean> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ToJsPackageItemBean bean = new ToJsPackageItemBean();
            bean.packageName = info.packageName;
            bean.versionName = info.versionName;
            bean.versionCode = info.versionCode;
            // Every listed package is marked installed, since it comes from the installed list.
            bean.localStatus = ToJsPackageItemBean.LocalStatus.INSTALLED;
            list.add(bean);
        }
        return list;
    }

    public static PackageInfo getApkPackageInfo(Context context, File apk) {
        // Reads the archive file itself; the result is null when the file is missing or not a
        // parseable package.
        return context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
    }

    /**
     * True when the package of that apk file is installed.
     */
    public static boolean isApkInstalled(Context context, String apkPath) {
        PackageInfo info = getApkPackageInfo(context, new File(apkPath));
        // An unreadable apk counts as not installed; otherwise only the package name is compared,
        // not the version.
        return info != null && AppVersionUtil.isAppInstalled(context, info.packageName);
    }

    /**
     * The channel id (qid) this package carries in its manifest.
     */
    public static String getPackageData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing qid into the text "null" and a number such as 12 into
            // "12"; only a missing meta-data bundle gives "".
            return info.metaData == null ? "" : String.valueOf(info.metaData.get(META_QID));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
