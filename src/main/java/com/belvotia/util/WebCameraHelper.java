/*
 * Answers a web page's file input with one image. showOptions offers camera or album and starts
 * that activity, the host activity forwards its result to onActivityResult, and deliver passes the
 * Uri, or null, to the waiting page callback. The one shared instance holds the callbacks and the
 * camera target between those steps.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

/**
 * The page's file chooser: a photo from the camera or the album, handed to the waiting callback.
 */
public class WebCameraHelper {
    private static final int REQUEST_CAMERA = 0x0C1;
    private static final int REQUEST_ALBUM = 0x0C2;
    private static final WebCameraHelper INSTANCE = new WebCameraHelper();

    /**
     * There are two callback shapes, one taking a single Uri and one taking an array; deliver
     * serves whichever are set and clears each after one use.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri cameraUri;

    public static WebCameraHelper getInstance() {
        return INSTANCE;
    }

    public void showOptions(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // An empty MediaStore entry is created first so the camera writes its
                            // picture there; its Uri is remembered for the result.
                            cameraUri = activity.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            activity.startActivityForResult(camera, REQUEST_CAMERA);
                        } else {
                            Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(album, REQUEST_ALBUM);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog still answers the page with null, so its chooser
                        // is not left waiting.
                        deliver(null);
                    }
                })
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left alone, so the activity can forward every result here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK) {
            // A camera result takes the Uri saved before launch; an album result takes the
            // intent's data, or null when none came back.
            picked = requestCode == REQUEST_CAMERA ? cameraUri : (data == null ? null : data.getData());
        }
        deliver(picked);
    }

    private void deliver(Uri uri) {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }
}
