package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.belvotia.safe.ToastUtil;

public class ApkInstaller {

    /**
     * Launches the installed app of that package; tells the user when it is not installed.
     */
    public static void openApk(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.ShowToast(activity, "应用未安装", "");
            return;
        }
        activity.startActivity(intent);
    }
}
