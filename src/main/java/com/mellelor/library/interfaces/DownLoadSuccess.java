/*
 * Single-method callback that receives a path string on success.
 */
package com.mellelor.library.interfaces;

public interface  DownLoadSuccess {
    public void onTaskSeccess(String path);
}
