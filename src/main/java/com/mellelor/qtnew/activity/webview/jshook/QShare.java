/*
 * Offers page JavaScript two ways to share to QQ. qShare sends a link card through the Tencent
 * SDK. onClickShare fetches an image, saves it to the gallery and hands it to the QQ app by
 * intent. The SDK instance is created once in the constructor and reused for every qShare call.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import unnamed.AppVersionUtil;
import com.belvotia.safe.ToastUtil;
import com.belvotia.util.ImageUtil;

public class QShare {
    private Activity contextActivity;
    private Tencent mTencent;

    public QShare(Activity activity) {
        // Created with the owning activity, which qShare later passes again when launching the
        // share screen.
        this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);//换成自己的appid
        this.contextActivity = activity;

    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public void qShare(String url, String name, String content, String img) {
        Log.i("QQQQSHARE:", url);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", name);// 标题
        params.putString("summary", content);// 摘要
        params.putString("targetUrl", url);// 内容地址
        params.putString("imageUrl", img);// 网络图片地址

        params.putString("appName", AppVersionUtil.getAppName(contextActivity));// 应用名称
        // JavaScript interface methods arrive off the main thread, so the SDK call is posted to
        // the UI thread; params is final so the Runnable can capture it.
        contextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(contextActivity, params, new ShareUiListener());
            }
        });
    }

    /**
     * Every callback is empty, so the page gets no report of completion, error or cancel.
     */
    class ShareUiListener implements IUiListener {

        private ShareUiListener() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }

    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    public void onClickShare(String image) {
        Log.i("QQQQSHARE:", image);
        // Ends with a toast before any download when the QQ package is not installed.
        boolean isAppInstalled = AppVersionUtil.isAppInstalled(contextActivity, "com.tencent.mobileqq");
        if (!isAppInstalled) {
            ToastUtil.ShowToast(contextActivity, "请下载并安装QQ", "");
            return;
        }


        // The fetched bitmap is saved and its absolute path comes back; a null path means fetching
        // or saving failed, and the share ends silently.
        String url = saveImageToGallery(ImageUtil.returnBitmap(image));//将图片储存下
        if (url == null) {
            return;    // 图片下载或保存失败
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");//分享图片格式
        // 以相册中的 content Uri 交给QQ读取图片
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, url);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The path is registered as a new MediaStore image row, and the content Uri from that
        // insert goes into EXTRA_STREAM in place of the file path.
        intent.putExtra(Intent.EXTRA_STREAM,
                contextActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        intent.setPackage("com.tencent.mobileqq");
        // Names a fixed activity inside the QQ package, so no app chooser is shown.
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        contextActivity.startActivity(intent);

    }

    public String saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File file = ImageUtil.saveImageToGallery(bmp, contextActivity);

        return file == null ? null : file.getAbsolutePath();
    }
}
