/*
 * Lets page JavaScript show a dialog holding an account and password and, when its save button is
 * tapped, renders that dialog's window to a PNG stored through the device's media store. screen
 * gates entry with mIsShow so only one dialog opens at a time. save fills the shared
 * ScreenDialog.dialog and wires its listeners, and saveDialogImage captures and stores the image.
 * screen clears mIsShow, and it is set again when the dialog is dismissed or a save succeeds, so
 * one of those must happen before another call to screen does anything.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.belvotia.dialog.ScreenDialog;
import com.belvotia.safe.ToastUtil;
import com.mellelor.qtnew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 截屏插件
 *
 */

public class Screenshot {

    private Activity contextActivity;
    /**
     * True when no credential dialog is open; a call to screen while it is false only logs the
     * account and returns.
     */
    private boolean mIsShow = true;

    public Screenshot(Activity contextActivity) {

        this.contextActivity = contextActivity;

    }

    /**
     * Callable from page JavaScript once an instance is added to a WebView as a JavaScript
     * interface.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void screen(final String account, final String password) {
        Log.e("save_save", account);
        if (mIsShow) {
            mIsShow = false;
            this.save(account, password);
        }
    }

    private void save(final String account, final String password) {
        // showDialog must run first because the lines below read the static ScreenDialog.dialog
        // that it is expected to set.
        ScreenDialog.showDialog(contextActivity);
        // 对话框关闭（保存或放弃）后允许下一次截屏
        ScreenDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mIsShow = true;
            }
        });
        // The views are looked up in the dialog window's own layout, so they belong to the dialog
        // just shown.
        TextView userText = ScreenDialog.dialog.getWindow().findViewById(R.id.tv_ID);
        TextView passwordText = ScreenDialog.dialog.getWindow().findViewById(R.id.tv_password);
        Button saveButton = ScreenDialog.dialog.getWindow().findViewById(R.id.btn_save);
        userText.setText("账号：" + account);
        passwordText.setText("密码：" + password);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captures the dialog while the credentials are still filled in, then closes it,
                // which fires the dismiss listener and re-enables screen.
                saveDialogImage(ScreenDialog.dialog, contextActivity);
                ScreenDialog.disDialog();
            }
        });
    }

    /**
     * 截屏功能
     */
    public void saveDialogImage(Dialog dialog, Activity activity)//截屏功能
    {

        Log.e("demotest2", "dao");
        try {
            // getSDCardPath throws when external storage is not mounted; the catch below turns
            // that into the failure toast.
            String path = getSDCardPath() + "/lediGame/ScreenImages";
            View view = dialog.getWindow().getDecorView();
            view = view.getRootView();
            view.setDrawingCacheEnabled(true);
            // Builds the image from the root view's drawing cache, which exists only while caching
            // is enabled around this call.
            Bitmap image = Bitmap.createBitmap(view.getDrawingCache());
            Log.e("demotest2", path);
            view.setDrawingCacheEnabled(false);

            File dir = new File(path);

            // Names the file by the current time down to the second, with underscores between the
            // fields, so two saves within the same second get the same filename.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            Log.i("LOG", date);
            String filename = path + "/" + date + ".png";
            File file = new File(filename);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening the stream creates or truncates the file at filename; the image bytes
            // themselves go through the content resolver below.
            FileOutputStream fos = new FileOutputStream(file);

            fos.flush();
            fos.close();

            ContentValues values = new ContentValues();
            values.put(Images.Media.TITLE, "title");
            values.put(Images.Media.DISPLAY_NAME, "filename.png");
            values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(Images.Media.MIME_TYPE, "image/png");
            values.put(Images.ImageColumns.ORIENTATION, 0);
            // DATA ties the media entry to the path built above, while TITLE and DISPLAY_NAME are
            // the same fixed strings for every save.
            values.put(Images.ImageColumns.DATA, filename);
            values.put(Images.ImageColumns.WIDTH, image.getWidth());
            values.put(Images.ImageColumns.HEIGHT, image.getHeight());

            Uri url = activity.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            Log.e("demotest2", "" + url);
            OutputStream imageout = activity.getContentResolver().openOutputStream(url);
            Log.e("demotest2", "dao1");
            try {
                // The quality value of 100 has no effect for PNG, which is lossless.
                image.compress(Bitmap.CompressFormat.PNG, 100, imageout);
                imageout.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws, and
                // the outer catch then shows the failure toast.
                imageout.close();
            }

            values.clear();
            // values is cleared first so this update changes only SIZE, taken from the length of
            // the file at filename.
            values.put(Images.Media.SIZE, new File(filename).length());
            activity.getContentResolver().update(url, values, null, null);
            ToastUtil.ShowToast(activity, "截屏已保存到相册");
            ScreenDialog.disDialog();
            // Re-enables screen on success, in addition to the dismiss listener.
            mIsShow = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.ShowToast(activity, "截屏保存失败");
        }
    }

    /**
     * Returns the external storage root; if storage is not mounted, sdcardDir stays null and
     * toString throws a NullPointerException.
     */
    private String getSDCardPath() {
        File sdcardDir = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }

}
