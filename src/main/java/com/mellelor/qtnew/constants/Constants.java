/*
 * Constants shared across the app: three boolean flags, a redirect URL and permission scope, the
 * HTTP endpoints the app calls, and the ad slot and app ids.
 */
package com.mellelor.qtnew.constants;

public interface Constants 
{

	/**
	 * Fields of an interface are implicitly public, static and final, so these three flags are
	 * fixed at compile time and cannot be reassigned at runtime.
	 */
	public static boolean isSafe = true;

	public static boolean isAutoDownOwn = true;

	public static boolean isShareQ = true;

	public static final String REDIRECT_URL = "http://www.sina.com";


	/**
	 * The comma-separated scope list is concatenated into one constant string at compile time.
	 */
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";


	public static final String GET_WEBVIEW_URL = "http://m.gamebox.example/gamebox_app/init";


	public static final String CHECK_UPDATE_URL = "http://m.gamebox.example/app_version/check_upgrade";


	public static final String H5_POST_URL = "http://m.gamebox.example/download_gamebox/android_report";


	public static final String LOGO_START_IMG_GET_URL = "http://m.gamebox.example/h5game/startup";



	/**
	 * 激励视频广告回调的服务端接口
	 */
	public static final String AD_NOTIFY2SERVER = "http://api.gamebox.example/cpgame/advert_sdk";

	/**
	 * banner 广告位
	 */
	String AD_BANNER_ID = "YOUR_AD_BANNER_ID";

	/**
	 * 激励视频广告位
	 */
	String AD_REWARD_VIDEO_ID = "YOUR_AD_REWARD_VIDEO_ID";

	/**
	 * 微信appid
	 */
	String WX_APP_ID = "YOUR_WX_APP_ID";
}
