/*
 * Drives the JS bridge that MainActivity registers on its web view as "hello", calling its methods
 * directly as page script would. Each effect is checked where it lands: the next started intent,
 * the latest toast, the javascript: URL loaded back into the web view, the web view's reload
 * count, or a plain return value. Every test gets a fresh MainActivity from startMain, so the
 * bridge always belongs to the activity whose screens and web view are inspected.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.content.Intent;

import com.belvotia.safe.ConstantsLibrary;
import com.mellelor.qtnew.Jobs;
import com.mellelor.qtnew.activity.MainActivity;
import com.mellelor.qtnew.activity.NewWebPageActivity;
import com.mellelor.qtnew.activity.StActivity;
import com.mellelor.qtnew.bean.MessageShare2BoxInfoBean;
import com.mellelor.qtnew.bean.SPEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's "hello" bridge, called as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class JSHookTest {
    private MainActivity main;
    private JSHook hello;

    /**
     * Fetches the bridge through the shadow web view under the name the page uses; the cast fails
     * here if something other than a JSHook is registered as "hello".
     */
    @Before
    public void startMain() throws Exception {
        main = Jobs.startMain();
        hello = (JSHook) shadowOf(main.webView).getJavascriptInterface("hello");
    }

    @Test
    public void pageCommandsOpenAndCloseScreens() {
        // The second argument of cmd_new_page is the URL itself, handed to NewWebPageActivity
        // under the "key_url" extra.
        hello.jsCallAndroid("cmd_new_page", "http://m.gamebox.example/news.html");
        Intent page = Jobs.nextScreen(main);
        assertEquals(NewWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.gamebox.example/news.html", page.getStringExtra("key_url"));

        // newUrl opens StActivity instead, and that screen gets the URL under the "fileName" extra
        // rather than "key_url".
        hello.newUrl("http://m.gamebox.example/st.html");
        Intent st = Jobs.nextScreen(main);
        assertEquals(StActivity.class.getName(), st.getComponent().getClassName());
        assertEquals("http://m.gamebox.example/st.html", st.getStringExtra("fileName"));

        // cmd_close_page ignores its empty argument and finishes the hosting activity itself.
        hello.jsCallAndroid("cmd_close_page", "");
        assertTrue(main.isFinishing());
    }

    @Test
    public void appAndDownloadCommandsHandTheirTargetOn() throws Exception {
        // The sibling package is installed first so that it has a launch intent to resolve; the
        // second call names a package that is not installed, so nothing starts and the
        // not-installed toast is shown instead.
        Jobs.install("com.example.sibling");
        hello.jsCallAndroid("cmd_open_apk", "com.example.sibling");
        assertEquals("com.example.sibling", Jobs.nextScreen(main).getComponent().getPackageName());
        hello.jsCallAndroid("cmd_open_apk", "com.example.missing");
        assertNull(Jobs.nextScreen(main));
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());

        // The download URL goes out as an ACTION_VIEW intent with the URL as its data, and the
        // shared isStartDown flag is raised as a side effect.
        hello.jsCallAndroid("cmd_download", "http://m.gamebox.example/game.apk");
        Intent download = Jobs.nextScreen(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.gamebox.example/game.apk", download.getDataString());
        assertTrue(ConstantsLibrary.isStartDown);

        // From here Robolectric throws when a started intent resolves to no activity, so the
        // unhandled alipays link must be caught inside showAndroid for the call to return with no
        // screen started.
        shadowOf(main.getApplication()).checkActivities(true);
        hello.showAndroid("alipays://platformapi/startApp");
        assertNull("no app for that link", Jobs.nextScreen(main));

        hello.showAndroid("weixin://wap/pay?prepayid=1");
        assertNull(Jobs.nextScreen(main));
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        // Counting toasts before vxloginAndroid shows that it raises a new toast, not that the
        // test is reading the earlier pay toast with the same text.
        int toasts = ShadowToast.shownToastCount();
        hello.vxloginAndroid("login");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareInfoQidAndReloadAnswerThePage() {
        // The share bean is stored with only shareMethodName set; the page's query reads it back
        // from there.
        SPEntity entity = SpUtil.get(SPEntity.class);
        entity.messageShare2BoxInfoBean = new MessageShare2BoxInfoBean();
        entity.messageShare2BoxInfoBean.shareMethodName = "shareGame";
        entity.commit();
        // The answer comes as a javascript: URL calling onAndroidCallJs with the command name and
        // the bean as JSON; the asserted JSON carries only the field that was set.
        hello.jsCallAndroid("cmd_query_share_from_sdk", "");
        assertEquals("javascript:onAndroidCallJs('cmd_query_share_from_sdk','{\"shareMethodName\":\"shareGame\"}')",
                shadowOf(main.webView).getLastLoadedUrl());

        assertEquals("0", hello.qid());
        // The reload count is taken before the call, because setup may already have reloaded the
        // page.
        int reloads = shadowOf(main.webView).getReloadInvocations();
        hello.reload();
        assertEquals(reloads + 1, shadowOf(main.webView).getReloadInvocations());
    }

    @Test
    public void firstGameRecordTellsFirstVisitsFromReturns() {
        // With an empty gid the call answers 2; with gid 77 it answers 1. After that, a lookup of
        // "77" gives "1", another gid gives the stored "77", and an empty gid gives "2".
        assertEquals(2, hello.jsCallAndroidGameFirst(1, "", "http://m.gamebox.example/g?gid=77"));
        assertEquals(1, hello.jsCallAndroidGameFirst(1, "77", "http://m.gamebox.example/g?gid=77"));
        assertEquals("1", hello.jsCallAndroidGameGetFirst("77"));
        assertEquals("77", hello.jsCallAndroidGameGetFirst("88"));
        assertEquals("2", hello.jsCallAndroidGameGetFirst(""));

        // A type-2 call for gid 77 still answers 1, but afterwards the lookups for both "77" and
        // "88" give "2".
        assertEquals(1, hello.jsCallAndroidGameFirst(2, "77", "http://m.gamebox.example/g?gid=77"));
        assertEquals("2", hello.jsCallAndroidGameGetFirst("77"));
        assertEquals("2", hello.jsCallAndroidGameGetFirst("88"));
    }
}
