/*
 * Shows a dialog with the account and password passed from JavaScript. When its save button is
 * pressed, the dialog's window is drawn to a PNG and added to the device's image gallery. mIsShow
 * stops a second dialog from opening: screen proceeds only while it is true, clears it before
 * showing, and it is set back on dismissal or after a save. The dialog lives in ScreenDialog's
 * static field, which save and the click handler read after showDialog.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.mellelor.qtnew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.belvotia.dialog.ScreenDialog;
import com.belvotia.safe.ToastUtil;

public class Screenshot {
    private Activity contextActivity;
    /**
     * True when screen may open a new dialog.
     */
    private boolean mIsShow = true;

    public Screenshot(Activity activity) {
        this.contextActivity = activity;

    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void screen(String userId, String password) {
        Log.e("save_save", userId);
        if (mIsShow) {
            mIsShow = false;
            save(userId, password);
        }
    }

    /**
     * Depends on showDialog having filled ScreenDialog.dialog, because the text views and the
     * button are looked up in its window right afterwards.
     */
    private void save(final String user, final String passwords) {
        ScreenDialog.showDialog(contextActivity);
        // 对话框关闭（保存或放弃）后允许下一次截屏
        ScreenDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mIsShow = true;
            }
        });
        TextView userText = ScreenDialog.dialog.getWindow().findViewById(R.id.tv_ID); // 获取 布局上的组件
        TextView passwordText = ScreenDialog.dialog.getWindow().findViewById(R.id.tv_password);
        Button saveButton = ScreenDialog.dialog.getWindow().findViewById(R.id.btn_save);
        userText.setText("账号：" + user);
        passwordText.setText("密码：" + passwords);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("save_save", "btn_save onClick");
                // Captures before dismissing, so the dialog's views are still attached and drawn.
                saveDialogImage(ScreenDialog.dialog, contextActivity);
                ScreenDialog.disDialog();
            }
        });
    }

    /**
     * Dialog截屏
     *
     * @param dialog
     */
    public void saveDialogImage(Dialog dialog, Activity activity) {
        Log.e("demotest2", "dao");
        try {
            String savePath = getSDCardPath() + "/lediGame/ScreenImages";

            String filePath;
            View view = dialog.getWindow().getDecorView().getRootView();
            // The drawing cache is on only long enough to copy it; createBitmap makes a separate
            // bitmap, so dialogBmp stays usable after the cache is switched off.
            view.setDrawingCacheEnabled(true);
            Bitmap dialogBmp = Bitmap.createBitmap(view.getDrawingCache());
            Log.e("demotest2", savePath);// savePath 是要检测的目录
            view.setDrawingCacheEnabled(false);

            File dirFile = new File(savePath);
            // Names the file by the current second, so two saves in the same second map to the
            // same path and the existing file is reused.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            Log.i("LOG", date);
            filePath = savePath + "/" + date + ".png";
            File file = new File(filePath);
            if (!dirFile.exists())//判断文件夹是否存在
            {
                dirFile.mkdirs();//创建文件夹
            }
            if (!file.exists())//判断文件是否存在
            {
                file.createNewFile();//创建文件
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.flush();
            fos.close();

            // Inserts a MediaStore row carrying the path and the bitmap's size. The PNG bytes are
            // then written through the resolver stream opened on that row's Uri.
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("title", "title");
            localContentValues.put("_display_name", "filename.png");
            localContentValues.put("datetaken", System.currentTimeMillis());
            localContentValues.put("mime_type", "image/png");
            localContentValues.put("orientation", 0);
            localContentValues.put("_data", filePath);
            localContentValues.put("width", dialogBmp.getWidth());
            localContentValues.put("height", dialogBmp.getHeight());
            Uri localUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
            Log.e("demotest2", localUri + "");
            OutputStream localOutputStream = activity.getContentResolver().openOutputStream(localUri);
            Log.e("demotest2", "dao1");
            try {
                // PNG is lossless, so the quality value has no effect; the finally block closes
                // the stream even if compress or flush throws.
                dialogBmp.compress(Bitmap.CompressFormat.PNG, 100, localOutputStream);
                localOutputStream.flush();
            } finally {
                localOutputStream.close();
            }
            // The size update runs after the stream is closed, reading the byte length back from
            // the file path.
            localContentValues.clear();
            localContentValues.put("_size", new File(filePath).length());
            activity.getContentResolver().update(localUri, localContentValues, null, null);

            ToastUtil.ShowToast(activity, "截屏已保存到相册");
            ScreenDialog.disDialog();
            mIsShow = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.ShowToast(activity, "截屏保存失败");
        }

    }

    // 获取SD卡存储的绝对路径，未挂载时抛出异常
    private String getSDCardPath() {
        boolean bSDCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        File dir = null;
        if (bSDCardExist) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.toString();
    }

}
