/*
 * Completion callback with two outcomes, success or fail, and no payload.
 */
package com.mellelor.qtnew.interfaces;

/**
 * 下载完成后回调
 */
public interface OnDownLogoFinishListener {

    void success();

    void fail();
}
