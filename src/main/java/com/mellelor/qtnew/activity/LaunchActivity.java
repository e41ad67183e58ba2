/*
 * Splash screen that asks for five permissions, tries to fetch a logo, shows whatever logo file is
 * cached as its background, then moves on to MainActivity. Once permissions are granted a
 * LogoDownloader runs, and either of its outcomes leads to showCachedLogo, which decodes the
 * cached file, records its name and schedules the switch three seconds later. goToMainActivity
 * passes that name as the "bac" extra when one was recorded. onDestroy recycles the background
 * bitmap and drops any pending start.
 */
package com.mellelor.qtnew.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mellelor.qtnew.R;
import com.mellelor.qtnew.interfaces.OnDownLogoFinishListener;

import java.io.File;

import unnamed.LogHelper;
import unnamed.LogoDownloader;
import unnamed.NoResult;
import unnamed.OnPermissionDeniedListener;
import unnamed.PermissionRequester;
import unnamed.PermissionSettings;
import unnamed.ResultFunction;

/**
 * 主启动 Activity
 */
public class LaunchActivity extends AppCompatActivity {
    /**
     * Created on the main thread; the delayed start is posted here so onDestroy can remove it.
     */
    private Handler handler = new Handler();
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 闪屏页面的 view
     */
    private View splashView;
    /**
     * Stays null unless a non-empty cached name was read without an exception; null or empty means
     * MainActivity gets no extra.
     */
    private String logoFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        splashView = findViewById(R.id.rel_layout);
        PermissionRequester.with(PERMISSIONS)
                .onResult(new ResultFunction() {
                    @Override
                    public Object invoke(Object o) {
                        // The result arrives as Object and is cast to Boolean; false logs a
                        // message and closes the screen without ever scheduling the main start.
                        return onResult((Boolean) o);
                    }

                    public NoResult onResult(Boolean result) {
                        if (result) {
                            initLogoDownload();
                        } else {
                            LogHelper.Companion.getInstance().info("请允许必要的权限");
                            LaunchActivity.this.finish();
                        }
                        return null;
                    }
                })
                .onDenied(new OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied(String[] permissions, Activity context) {
                        LogHelper.Companion.getInstance().info("权限已默认拒绝，请打开相关权限");
                        // A denial that cannot be asked again sends the user to the app's settings
                        // screen instead of closing.
                        PermissionSettings.openSettings(LaunchActivity.this);
                    }
                })
                .request(this);
    }

    /**
     * 初始化Logo下载
     */
    private void initLogoDownload() {
        // Success and failure are handled the same way, so a failed download still shows any logo
        // cached earlier.
        new LogoDownloader(this).init(new OnDownLogoFinishListener() {
            @Override
            public void fail() {
                showCachedLogo();
            }

            @Override
            public void success() {
                showCachedLogo();
            }
        });
    }

    private void showCachedLogo() {
        // A second LogoDownloader instance is made only to read the stored logo file name.
        String localLogo = new LogoDownloader(this).getLogoFileName();
        // A null or empty name skips decoding and leaves logoFileName unset, so the main screen
        // starts with no extra.
        if (localLogo != null && !"".equals(localLogo)) {
            try {
                File externCacheDir = this.getExternalCacheDir();
                File logoFile = new File(externCacheDir, localLogo);
                if (logoFile.exists()) {
                    System.out.println("dsad1");
                }
                // decodeFile returns null when the file is missing or cannot be decoded; the
                // background then keeps its layout default.
                Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getPath());
                if (bitmap != null) {
                    Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    splashView.setBackground(bitmapDrawable);
                }
                // The name is recorded even when no bitmap was decoded, so MainActivity still
                // receives it.
                logoFileName = localLogo;
            } catch (Throwable t) {
                // Any Throwable while loading clears the name so no extra is passed on.
                logoFileName = null;
            }
        }

        // Runs whether or not a logo was shown, so the start is always scheduled while the screen
        // is alive.
        scheduleMainStart();
    }

    private void scheduleMainStart() {
        // A download that ends after this screen is gone starts nothing.
        if (isDestroyed()) {
            return;
        }
        // With a 3000 ms delay, the main screen opens three seconds after the logo step ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMainActivity();
            }
        }, 3000);
    }

    private void goToMainActivity() {
        // TextUtils.isEmpty treats null and "" alike, choosing the plain intent for both.
        if (TextUtils.isEmpty(logoFileName)) {
            this.startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("bac", logoFileName);
            this.startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    @Override
    public void onDestroy() {
        Drawable background = splashView.getBackground();
        // Only a BitmapDrawable carries a bitmap to recycle; a bitmap that is already recycled is
        // skipped so recycle is not called twice.
        if (background != null && background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // A null token removes every pending Runnable and message on this handler, so a scheduled
        // start cannot fire after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
