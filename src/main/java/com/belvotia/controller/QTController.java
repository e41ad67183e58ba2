/*
 * Holds process-wide Android state in statics: the application context, a soft reference to the
 * main activity, and a single controller instance that owns a main-looper Handler. controllerInit
 * must run before getInstance returns non-null, while preInit only stores the context. Work posted
 * through post2MainThread and post2MainThreadDelayed runs on the UI thread, which showToast uses
 * to build and reuse one shared Toast.
 */
package com.belvotia.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class QTController {
    private static Context applicationContext;
    /**
     * A soft reference lets the activity be reclaimed under memory pressure, and getMainActivity
     * then yields null.
     */
    private static SoftReference<Activity> mainActivityRef;
    private static QTController instance;

    private Toast commonToast;
    private Handler mainThreadHandler;

    private QTController() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }
    
    
    Boolean isClosedreconnectWs=false;
	public Boolean getClosedreconnectWs() {
		return isClosedreconnectWs;
	}

	public void setClosedreconnectWs(Boolean isClosedreconnectWs) {
		this.isClosedreconnectWs = isClosedreconnectWs;
	}

    public static QTController getInstance() {
        if (null == instance) {
            // This only logs, so callers receive null until controllerInit has run.
            Log.e("qtController", "Cannot get qtController instance.");
        }
        return instance;
    }

    public static void controllerInit(Application application, Context mainActivity) {

    	// The cast throws ClassCastException if the passed context is not an Activity.
    	mainActivityRef = new SoftReference<Activity>((Activity) mainActivity);
        applicationContext = application;
        // Each call replaces the instance, discarding any earlier Toast and Handler.
        instance = new QTController();
    }

    public static void preInit(Application application) {
    	applicationContext = application;
    }

    public Activity getMainActivity() {
        if (null == mainActivityRef) {
            return null;
        }

        return mainActivityRef.get();
    }
    
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public void post2MainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    public void post2MainThreadDelayed(Runnable runnable, long delay) {
        mainThreadHandler.postDelayed(runnable, delay);
    }

    public void showToast(final String message) {
        post2MainThread(new Runnable() {
            @Override
            public void run() {
                if (null == commonToast) {
                    commonToast = Toast.makeText(QTController.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    commonToast.setGravity(Gravity.CENTER, 0, 0);
                }
                commonToast.setDuration(Toast.LENGTH_SHORT);
                commonToast.setText(message);
                commonToast.show();
            }
        });
    }
}
