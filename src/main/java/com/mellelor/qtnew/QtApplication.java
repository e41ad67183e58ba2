/*
 * At process start, initialises xUtils for the HTTP requests, then passes this application to
 * QTController.
 */
package com.mellelor.qtnew;

import android.app.Application;

import com.belvotia.controller.QTController;

import org.xutils.x;

public class QtApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        QTController.preInit(this);
    }
}
