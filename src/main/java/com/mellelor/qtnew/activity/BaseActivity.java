/*
 * Base screen that wraps each subclass layout in a shared frame holding a no-network overlay, and
 * listens for connectivity broadcasts for its whole lifetime. onCreate registers a receiver built
 * with this activity as its CheckNetworkStatusChangeListener, and onDestroy unregisters it.
 * onNetworkStatusChange shows or hides the overlay and forwards the change to two empty hooks that
 * subclasses may override. It reads networkLayout, which is assigned only in setUpContentView, so
 * that method must have run before a status is handled.
 */
package com.mellelor.qtnew.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellelor.library.mvp.impl.BaseMVPActivity;
import com.mellelor.qtnew.R;
import com.mellelor.qtnew.interfaces.CheckNetworkStatusChangeListener;
import com.mellelor.qtnew.receiver.CheckNetworkStatusChangeReceiver;

@SuppressLint("Registered")
public abstract class BaseActivity extends BaseMVPActivity implements CheckNetworkStatusChangeListener {
    private String TAG=BaseActivity.class.getSimpleName();
    CheckNetworkStatusChangeReceiver networkStatusReceiver;
    private boolean networkListenerEnabled = true; // 是否启动了网络监听器
    private View networkLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is created and registered here and unregistered in onDestroy, so the two
        // must stay paired.
        networkStatusReceiver = new CheckNetworkStatusChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStatusReceiver, intentFilter);
    }

    @Override
    public void setUpContentView() {
        // The shared frame is set first so its root and overlay can be looked up; the subclass
        // layout from getLayoutId is then inflated without a parent and added at full width and
        // height.
        super.setContentView(R.layout.activity_base);
        int layoutId = getLayoutId();
        RelativeLayout rootView = findViewById(R.id.mRootViewRelativeLayout);
        networkLayout = findViewById(R.id.mNetWorkLayout); // 获取无网络要显示的布局
        View contentView = LayoutInflater.from(this).inflate(layoutId, null);
        rootView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkStatusReceiver != null) { // 如果存在，就取消注册
            unregisterReceiver(networkStatusReceiver);
        }
    }

    @Override
    public void onNetworkStatusChange(Status status) {
        Log.w(TAG, "status: " + status.name());
        if (!networkListenerEnabled) {
            return;
        }else{
            // The overlay is shown only when going offline while it is hidden. A status back
            // online that arrives while it is visible takes the next branch; another offline one
            // leaves it up.
            if (status == Status.TYPE_UN_NETWORK && networkLayout.getVisibility() == View.GONE) {
                networkLayout.setVisibility(View.VISIBLE); // 显示无网络界面
                onNetworkLayoutUpdate();
                onNetworkStatusChanged(status);
            } else if (status != Status.TYPE_UN_NETWORK && networkLayout.getVisibility() == View.VISIBLE) {
                onNetworkLayoutUpdate();
                onNetworkStatusChanged(status);
                // A Handler created with no arguments posts to the looper of the thread handling
                // the status, here the thread that delivered the broadcast.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        networkLayout.setVisibility(View.GONE); // 隐藏无网络界面
                    }
                }, 1000);
            }
        }
    }
    // ------------------------ 供子类的接口重写哦 ------------------

    public void onNetworkStatusChanged(Status status) {}
    public void onNetworkLayoutUpdate() {}
    // ------------------------------------------------------------
}
