package com.belvotia.interfaces;

/**
 * 下载回调接口
 */
public interface DownloadCallBack {
    // 下载开始
    void onStart();
    // 下载中（可用于更新下载进度）
    void onLoading(long progress, long total);
    // 已取消任务
    void cancle();
    // 下载结束
    void onComplete(String uri);
    // 下载失败
    void onFail(Exception e);
}
