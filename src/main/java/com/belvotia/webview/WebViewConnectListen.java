/*
 * Watches WebView page loads and shows a reload view when a tracked page does not finish in time.
 * The inner WebViewConnectListener receives page events. Two seconds after a start, it updates
 * trackedStarts for three URL prefixes and calls toStartTime, which may run an 8 s countdown on a
 * background thread. A finish, progress reaching 100 or a network change calls stopTime, which
 * sets isTimerStopped. If the countdown ends while that flag is still clear, showTimeOut shows the
 * reload view on the UI thread. The handler runnables and the countdown thread share
 * isTimerStopped and url_now.
 */
package com.belvotia.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mellelor.qtnew.interfaces.CheckNetworkStatusChangeListener;
import com.mellelor.qtnew.interfaces.OnReloadViewShowOrHideListener;
import com.mellelor.qtnew.interfaces.WebUrlNeedLoadListener;
import com.mellelor.qtnew.interfaces.WebViewConnectListener;

public class WebViewConnectListen {
    /**
     * Because this is true, every page event is logged under TAG.
     */
    private final boolean debug = true;
    private final String TAG = WebViewConnectListen.class.getName();


    public WebViewConnectListener webViewConnectListener;

    private final int MAX_LOAD_TIME = 10 * 1000;
    /**
     * Each start, finish and progress-100 event is acted on only after this 2000 ms delay.
     */
    private final int waitTime = 2 * 1000;
    /**
     * Set by each onStart. Cleared by stopTime and by the first finish or progress-100 after a
     * start, so only one of those two schedules the hide and stop.
     */
    private String url_now;
    private Activity activity;
    private WebUrlNeedLoadListener listener;
    /**
     * When true, no countdown keeps running and showTimeOut does nothing. It is set by stopTime
     * and cleared only when a start matches one of the three tracked prefixes.
     */
    private boolean isTimerStopped;
    private int trackedStarts;
    private OnReloadViewShowOrHideListener onReloadViewShowOrHideListener;

    public WebViewConnectListen(Activity activity, WebUrlNeedLoadListener listener, OnReloadViewShowOrHideListener onReloadViewShowOrHideListener) {
        // The anonymous listener reads fields only when its callbacks run, so it can be built
        // before the fields below are assigned.
        webViewConnectListener = new WebViewConnectListener() {
            @Override
            public void onStart(final String url) {
                if (debug) Log.d(TAG, "onStart:" + url);
                url_now = url;
                // The check uses the captured url, not url_now, so a later start does not change
                // which prefix this run sees.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The redirect prefix resets the count to 1, and the other two prefixes
                        // add one each. Any other URL leaves trackedStarts and isTimerStopped
                        // unchanged.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http://m.gamesite.example/redirect/h5")) {
                            trackedStarts = 1;
                            isTimerStopped = false;
                        } else if (!TextUtils.isEmpty(url) && url.startsWith("http://api.gamesite.example/waplogin/weixin_login")) {
                            trackedStarts = trackedStarts + 1;
                            isTimerStopped = false;
                        } else if (!TextUtils.isEmpty(url) && url.startsWith("http://api.gamesite.example/test/h5")) {
                            trackedStarts = trackedStarts + 1;
                            isTimerStopped = false;
                        }
                        toStartTime();
                    }
                }, waitTime);

            }

            @Override
            public void onFinish(String url) {
                if (debug) Log.d(TAG, "onFinish:" + url + "");
                if (debug) Log.d(TAG, "onFinish:" + System.currentTimeMillis() + "");
                // A finish counts only after an unclosed start. For example, a start at 0 ms runs
                // its check at 2000 ms and a finish at 500 ms stops at 2500 ms, so the handler
                // runs the stop after the countdown begins.
                if (!TextUtils.isEmpty(url_now)) {
                    url_now = null;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideReloadView();
                            stopTime();
                        }
                    }, waitTime);
                }
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                if (debug) Log.d(TAG, "onError:" + errorCode + "," + description + "," + failingUrl);
                // Shows the reload view only while a countdown is active, because showTimeOut
                // returns when isTimerStopped is set.
                showTimeOut();
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
                if (debug) Log.d(TAG, "shouldOverrideUrlLoading:" + url);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (debug) Log.d(TAG, "onProgressChanged:" + newProgress + "");
                if (debug) Log.d(TAG, "onProgressChanged:" + newProgress + "   " + System.currentTimeMillis());
                // Progress reaching 100 is treated like onFinish. Both clear url_now, so whichever
                // comes first schedules the stop and the other is skipped.
                if (newProgress >= 100) {
                    if (!TextUtils.isEmpty(url_now)) {
                        url_now = null;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideReloadView();
                                stopTime();
                            }
                        }, waitTime);
                    }
                }
            }
        };
        this.activity = activity;
        this.listener = listener;
        this.onReloadViewShowOrHideListener = onReloadViewShowOrHideListener;
        // Starting in the stopped state means an onError before any tracked start does not show
        // the reload view.
        stopTime();
    }

    public WebViewConnectListen(Activity activity, OnReloadViewShowOrHideListener onReloadViewShowOrHideListener) {
        this(activity,null, onReloadViewShowOrHideListener);
    }

    public WebViewConnectListener getWebViewConnectListener() {
        return webViewConnectListener;
    }

    /**
     * 监听上层来的网络状态变化，只需要将其转发到此处处理
     */
    public void onNetworkChange(CheckNetworkStatusChangeListener.Status status) {
        // The status is not inspected, so any network change ends the countdown and hides the
        // reload view.
        stopTime();
        hideReloadView();
    }

    /**
     * The Handler is created during construction, so the delayed runnables above run on the Looper
     * of the constructing thread.
     */
    Handler handler = new Handler();

    /**
     * trackedStarts counts tracked starts since the last redirect reset. At 0 nothing runs, 1 to 3
     * starts a countdown, and above 3 stops it. For example, redirect, login, then test gives 3 and
     * is still timed.
     */
    private void toStartTime() {

        if (trackedStarts > 3) {
            stopTime();
        } else if (trackedStarts == 0) {

        } else {
            startTime();
        }
    }

    /**
     * Clearing url_now here as well means a later finish or progress-100 does not schedule another
     * hide.
     */
    private void stopTime() {
        url_now = null;
        isTimerStopped = true;
    }


    /**
     * Each call that passes the check shows the view once and then sets isTimerStopped, so further
     * calls return until a tracked start clears the flag.
     */
    private void showTimeOut() {
        if (isTimerStopped) return;
        showReloadView();
        stopTime();
    }

    private void startTime() {
        // On the main thread, startTime calls itself again on a new thread so the sleeping loop
        // does not block the UI. That second call sees a different Looper and runs the loop.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startTime();
                }
            }).start();
            return;
        }
        // Starting from 8000 ms with 1000 ms steps, loadTime reaches 0 after eight passes.
        // stopTime ends the loop earlier. Each countdown thread keeps its own loadTime.
        int loadTime = 8 * 1000;
        while (!isTimerStopped) {
            if (loadTime < 100) {
                break;
            }
            int sleep = 1000;
            if (loadTime < 1000) {
                sleep = loadTime;
            }
            // The flag is checked before and after the sleep, so a stop during the sleep skips the
            // decrement and ends the loop.
            if (isTimerStopped) break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interruption is only printed; the loop goes on and still subtracts sleep.
                e.printStackTrace();
            }
            if (isTimerStopped) break;
            loadTime = loadTime - sleep;
        }
        // Not stopped after the countdown means a timeout. showTimeOut runs on the UI thread and
        // rechecks isTimerStopped there.
        if (!isTimerStopped) {
            // With no activity there is no UI thread to post to, so the timeout is dropped and
            // marked stopped.
            if (activity == null) {
                isTimerStopped = true;
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTimeOut();
                }
            });
        }

    }


    private void showReloadView() {
        // Nothing is shown without a listener or an activity, or while the activity is finishing.
        // runOnUiThread runs the call at once if already on the UI thread.
        if (this.onReloadViewShowOrHideListener != null && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onReloadViewShowOrHideListener.showReloadView();
                }

            });
        }
    }

    /**
     * This method is public so callers can hide the view directly, and it uses the same guards as
     * showReloadView.
     */
    public void hideReloadView() {
      if (this.onReloadViewShowOrHideListener != null && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onReloadViewShowOrHideListener.hideReloadView();
                }

            });
        }
    }
}
