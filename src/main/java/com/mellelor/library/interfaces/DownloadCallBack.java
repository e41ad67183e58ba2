package com.mellelor.library.interfaces;

/**
 * @Name 文件下载的回调方法
 */

public interface DownloadCallBack {
    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载进行的回调
     * @param curProgress
     *              当前进度
     * @param maxProgress
     *              文件的总长度
     */
    void onLoading(long curProgress,long maxProgress);

    /**
     * 下载完成时的回调
     */
    void onComplete(String path);

    /**
     * 下载时发生的异常
     */
    void onFail(Exception e);


    /**
     * 取消下载
     */
    void cancle();

}
