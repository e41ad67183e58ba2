/*
 * Downloads an image over HTTP into a Bitmap, and saves Bitmaps as JPEG files under external
 * storage DCIM/Camera, notifying the media scanner and showing a success or failure toast.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.belvotia.safe.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {

    //根据url返回Bitmap
    public static Bitmap returnBitmap(String url) {
        // Returns null for a malformed URL, an IOException, or data BitmapFactory cannot decode;
        // the download blocks, so on Android it must not run on the main thread.
        URL fileUrl = null;
        Bitmap bitmap = null;

        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (fileUrl == null) {
            return null;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return bitmap;

    }

    public static File saveImageToGallery(Bitmap bitmap, Context mContext) {
        if (null == bitmap) {
            return null;
        }

        // The Camera folder is not created here; if it is missing, opening the stream throws and
        // the method returns null.
        String path = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera"
                + File.separator;
        // Names the file by the current time in milliseconds, so two saves in the same millisecond
        // target the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(path, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 60 on the 0 to 100 JPEG scale; the result decides the toast and return value
            // only after the scan broadcast has been sent.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG,
                    60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                ToastUtil.ShowToast(mContext, "图片保存成功", "");
                return file;
            } else {
                ToastUtil.ShowToast(mContext, "图片保存失败", "");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
