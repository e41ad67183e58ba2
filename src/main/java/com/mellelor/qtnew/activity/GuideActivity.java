/*
 * Full-screen guide screen that checks three phone-state and storage permissions, then opens
 * MainActivity. onCreate passes the list and a PermissionsTo callback to the requester and starts
 * the request, and the system's permission result is forwarded to the same requester. Three of the
 * four outcomes open the main screen after one second; failure shows a toast and closes this
 * screen.
 */
package com.mellelor.qtnew.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mellelor.library.interfaces.PermissionsTo;
import com.mellelor.qtnew.R;

import java.util.Timer;
import java.util.TimerTask;

import com.belvotia.safe.ToastUtil;
import unnamed.PermissionRequester;

public class GuideActivity extends Activity {
     /**
      * One requester per activity instance, shared by onCreate and onRequestPermissionsResult so
      * the result reaches the same object that made the request.
      */
     PermissionRequester permissionRequester = new PermissionRequester();
     public static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
             Manifest.permission.WRITE_EXTERNAL_STORAGE,
             Manifest.permission.READ_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // Already granted, not needed and newly granted all lead to the same delayed start; only
        // failure ends the screen without opening MainActivity.
        permissionRequester.checkPermissions(this, REQUIRED_PERMISSIONS, new PermissionsTo() {
            @Override
            public void hasAuthorizeinit(Context aty) {
                startMainActivity(GuideActivity.this);
            }

            @Override
            public void noAuthorizeinit(Context aty) {
                startMainActivity(GuideActivity.this);
            }

            @Override
            public void authorizeinitSuccess(Context aty) {
                startMainActivity(GuideActivity.this);
            }

            @Override
            public void authorizeinitFail(Context aty) {
                ToastUtil.ShowToast(aty, "必须所有权限授权成功方可使用本应用！", "");
                finish();
            }
        });
        permissionRequester.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass runs first, then the requester gets the same request code and arrays to
        // decide which callback to invoke.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @des 打开应用界面
     */
    public void startMainActivity(final Context context) {
        // The task runs once on the Timer's own background thread after 1000 ms; cancelling the
        // timer afterwards lets that thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                context.startActivity(new Intent(context, MainActivity.class));
                finish();
                timer.cancel();
            }
        }, 1000);
    }
}
