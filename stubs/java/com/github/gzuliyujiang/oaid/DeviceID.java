/*
 * Stand-in for the OAID device-id library (not served by any registry here). This device has no
 * OAID provider, so doGet reports an error, later on the main thread as the library answers.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceID {

    private DeviceID() {
    }

    public static DeviceID with(Context context) {
        return new DeviceID();
    }

    public void doGet(final IGetter getter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getter.onDeviceIdGetError(new UnsupportedOperationException("no OAID provider on this device"));
            }
        });
    }
}
