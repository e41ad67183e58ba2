/*
 * Gives page JavaScript one call, savep, which fetches a bitmap for the given string through
 * ImageUtil.returnBitmap and saves it to the gallery, returning nothing to the page.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.belvotia.util.ImageUtil;

public class SavePhoto {
    private Context context;

    public SavePhoto(Context context) {

        this.context = context;
    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public void savep(String path) {
        Bitmap bitmap = ImageUtil.returnBitmap(path);
        ImageUtil.saveImageToGallery(bitmap, context);
    }
}
