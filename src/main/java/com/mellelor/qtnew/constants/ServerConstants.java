/*
 * String codes "1" to "3" label ad events: ad shown, video bar clicked and video completed.
 */
package com.mellelor.qtnew.constants;

public class ServerConstants {

    public interface AD_NOTIFY_TYPE {

        /**
         * 官方广告显示的回调
         */
        String ON_AD_SHOW = "1";

        /**
         * 点击广告视频条
         */
        String ON_AD_VIDEO_BAR_CLICK = "2";


        /**
         * 播放完毕
         */
        String ON_VIDEO_COMPLETE = "3";
    }

}
