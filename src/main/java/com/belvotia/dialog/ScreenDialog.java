package com.belvotia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.mellelor.qtnew.R;

/**
 * The account dialog that the screenshot bridge fills and saves as a picture.
 */
public class ScreenDialog {
    public static Dialog dialog;

    public static void showDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_screen);
        dialog.show();
    }

    public static void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
