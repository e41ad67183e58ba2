/*
 * Listener that receives download progress as a string, not a number.
 */
package com.mellelor.qtnew.interfaces;

/**
 * 下载进度变化的监听
 */
public interface OnDownloadNotifyListener
{
    void onProgressChanged(String progress);
}
