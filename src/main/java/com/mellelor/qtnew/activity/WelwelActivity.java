/*
 * A start-up screen that reads the "isFirst" flag from private preferences on a background thread.
 * It opens GuideActivity on the first launch and MainActivity after that, then finishes. The flag
 * is written as false after the navigation, so only the first launch reaches the guide.
 */
package com.mellelor.qtnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mellelor.qtnew.R;

public class WelwelActivity extends Activity implements Runnable {
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welwel);

        new Thread(this).start();

    }

    @Override
    public void run() {
        try {
            Thread.sleep(0);
            SharedPreferences preferences = getSharedPreferences("isFirst", MODE_PRIVATE);
            isFirst = preferences.getBoolean("isFirst", true);
            if (isFirst) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirst", false);
            // commit writes synchronously, which does not block the UI because run executes on its
            // own thread.
            editor.commit();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
