/*
 * Callback interface whose one method receives a path string on task success.
 */
package com.belvotia.interfaces;

public interface DownLoadSuccess {
    void onTaskSeccess(String path);
}
