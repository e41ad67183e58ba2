/*
 * Plain data holder for a request to show a rewarded ad video.
 */
package com.belvotia.webview.entity;

public class JsShowAdVideoBean {
    public String uid;
    public String gid;
    public String reward_amount;      //奖励数量
    public String reward_name;        //奖励名称
}
