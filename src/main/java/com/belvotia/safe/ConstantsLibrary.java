/*
 * Holds static switches for the library; FixToast is read by ToastUtil to decide whether toasts
 * get the Android 7.x handler patch.
 */
package com.belvotia.safe;

public class ConstantsLibrary {
	/**
	 * 是否加密
	 */
	public static final boolean isSafe = true;

	public static final boolean isDownByLocal = false;

	/**
	 * 启动后是否开始接收广播和发送请求
	 */
	public static boolean isStartDown = false;
	
	/**
	 * 是否和服务器交互
	 */
	public static boolean isSendAndReceiverAccount = true;

    /**
     * 修复7.1Toast不显示，避免崩溃
     */
    public static boolean FixToast=true;

}
