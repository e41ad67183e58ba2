package com.mellelor.qtnew.activity.webview.entity;

/**
 * 通知原生展示广告视频 bean
 */
public class JsShowAdVideoBean {
    public String gid;      //游戏id
    public String uid;      //用户id
    public String reward_name; //奖品名称
    public String reward_amount;  //奖品数量
}
