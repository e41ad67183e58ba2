/*
 * One shared accessor for string values in the private preferences file qt_sp, which is fetched
 * from the controller's application context on every call.
 */
package com.belvotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvotia.controller.QTController;

public class QTSPUtils {
    private static final String FILE_NAME = "qt_sp";
    private static final QTSPUtils INSTANCE = new QTSPUtils();

    public static QTSPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return QTController.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously before returning.
        preferences().edit().putString(key, value).commit();
    }
}
