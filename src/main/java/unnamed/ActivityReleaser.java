package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.belvotia.dialog.ScreenDialog;
import com.belvotia.util.WebCameraHelper;

/**
 * What a web screen leaves behind when it is destroyed: its screenshot dialog and a file chooser
 * that still waits for a photo.
 */
public class ActivityReleaser {
    private final Activity activity;

    private ActivityReleaser(Activity activity) {
        this.activity = activity;
    }

    public static ActivityReleaser with(Activity activity) {
        return new ActivityReleaser(activity);
    }

    public void release() {
        Dialog dialog = ScreenDialog.dialog;
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            ScreenDialog.disDialog();
        }
        WebCameraHelper camera = WebCameraHelper.getInstance();
        if (camera.mUploadCallbackAboveL != null) {
            camera.mUploadCallbackAboveL.onReceiveValue(null);
            camera.mUploadCallbackAboveL = null;
        }
        if (camera.mUploadMessage != null) {
            camera.mUploadMessage.onReceiveValue(null);
            camera.mUploadMessage = null;
        }
    }
}
