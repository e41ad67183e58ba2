package com.mellelor.library.mvp.impl;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base screen: sets the content view, then hands the start state to initData.
 */
public abstract class BaseMVPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpContentView();
        initData(savedInstanceState);
    }

    public void setUpContentView() {
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);
}
