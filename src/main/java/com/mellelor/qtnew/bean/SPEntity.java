/*
 * One settings record whose @SPFile annotation names the store "gouku_toolkit". It holds ids,
 * URLs, an OAID string and an invite code, plus two nested beans and a package-name list.
 */
package com.mellelor.qtnew.bean;

import com.mellelor.qtnew.activity.webview.entity.JsShowAdVideoBean;

import java.util.List;

import unnamed.BaseSPEntity;
import unnamed.SPFile;

@SPFile(name="gouku_toolkit")
public class SPEntity  extends BaseSPEntity {

    public String boxid;

    public String webView_url;

    public String game_only_url;

    public String oaid;

    public String invite_code;
        /**
     * im message 2 share
     */
    public MessageShare2BoxInfoBean messageShare2BoxInfoBean;

    /**
     * js show ad video
     */
    public JsShowAdVideoBean jsShowAdVideoBean;

    /**
     * 包名列表
     */
    public List<String> packageNameList;

}
