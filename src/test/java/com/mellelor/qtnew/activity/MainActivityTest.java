/*
 * Checks MainActivity once its box page has loaded: its JavaScript bridges, its reaction to
 * connectivity changes, back-key handling, teardown before the page shows, links meant for other
 * apps, game URLs built from the init answer, and the reload view after failed loads. Most tests
 * start from Jobs.startMain, which starts the local box server, grants permissions and waits for
 * the first page load. Network changes are simulated through the shadow connectivity manager plus
 * a broadcast.
 */
package com.mellelor.qtnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.mellelor.qtnew.Jobs;
import com.mellelor.qtnew.R;
import com.mellelor.qtnew.bean.MessageShare2BoxInfoBean;
import com.mellelor.qtnew.bean.SPEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import boxserver.BoxServer;
import unnamed.FirstGameStore;
import unnamed.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets the active network (null means offline) and sends the connectivity broadcast. It then
     * runs the main looper once, so the activity's receiver has already acted before the caller
     * asserts.
     */
    private static void network(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A connected, available mobile network with subtype 0.
     */
    private static NetworkInfo mobile() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void startsTheWebViewWithItsTenBridges() throws Exception {
        MainActivity main = Jobs.startMain();
        for (String bridge : new String[]{"hello", "Version", "share", "wbShare", "qqShare", "pkName",
                "savePhoto", "screenshot", "login", "install"}) {
            assertNotNull(bridge, shadowOf(main.webView).getJavascriptInterface(bridge));
        }
        assertNull("no OAID provider on this device", SpUtil.get(SPEntity.class).oaid);
    }

    @Test
    public void offlineShowsTheOverlayAndComingBackHidesItAndReloads() throws Exception {
        MainActivity main = Jobs.startMain();
        View overlay = main.findViewById(R.id.mNetWorkLayout);
        // Taken before any network change, so only the reloads this test causes are counted.
        int reloads = shadowOf(main.webView).getReloadInvocations();

        network(null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A repeated offline broadcast plus a second of clock must not hide the overlay.
        network(null);
        Jobs.idleFor(1000);
        assertEquals("still offline", View.VISIBLE, overlay.getVisibility());

        // Coming back online does not hide the overlay at once. After 1000 ms it must be gone,
        // with two reloads beyond the count taken earlier.
        network(mobile());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Jobs.idleFor(1000);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(reloads + 2, shadowOf(main.webView).getReloadInvocations());
    }

    @Test
    public void backAsksOnceThenASecondPressSendsTheAppToTheBackground() throws Exception {
        MainActivity main = Jobs.startMain();
        // A share bean is stored first, so the second back press can be seen clearing it.
        SPEntity entity = SpUtil.get(SPEntity.class);
        entity.messageShare2BoxInfoBean = new MessageShare2BoxInfoBean();
        entity.commit();
        // Both key down and key up are sent, as a real press sends them.
        Runnable back = () -> {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        };

        // The first press only shows a toast asking the user to press again to exit.
        back.run();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        // The second press, coming right after the first, moves the task back and clears the
        // stored share bean.
        back.run();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse("kept in the background, not closed", main.isFinishing());
        assertNull(SpUtil.get(SPEntity.class).messageShare2BoxInfoBean);
    }

    @Test
    public void closingTheScreenBeforeThePageShowsLeavesNothingToRun() throws Exception {
        // Runs the lifecycle to destroy right after the page loads, then advances 2000 ms. The
        // test passes only if no delayed work throws against the destroyed screen.
        Jobs.startMainScreen().pause().stop().destroy();
        Jobs.idleFor(2000);
    }

    @Test
    public void aLinkForAnAppGoesToThatAppAndStaysOutOfTheWebView() throws Exception {
        MainActivity main = Jobs.startMain();
        // A link with a non-web scheme. shouldOverrideUrlLoading must return true so the web view
        // never loads it, and the activity must start an intent whose data is the link.
        String link = "mqqapi://card/show_pslcard?uin=1";
        assertTrue(shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, link));
        assertEquals(link, Jobs.nextScreen(main).getDataString());
    }

    @Test
    public void aGameWithAGidLoadsWithOaidImeiAndKeepsTheFirstGameRecord() throws Exception {
        // The init answer names both the box page and a game-only URL carrying gid 77. The
        // expected load is the game URL.
        BoxServer.start().answer("/gamebox_app/init", "{\"webView_url\":\"http://m.gamebox.example/box/index.html\","
                + "\"game_only_url\":\"http://m.gamebox.example/game/play?gid=77\"}");
        Context app = RuntimeEnvironment.getApplication();
        // This device id becomes the imei parameter.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Jobs.grant(MainActivity.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.idleUntil(() -> main.webView != null && shadowOf(main.webView).getLastLoadedUrl() != null);

        // The game URL with oaid (empty, since no provider exists), imei from the telephony shadow
        // and isbox=1 appended. They are joined with "&" because the URL already has a query.
        String game = "http://m.gamebox.example/game/play?gid=77&oaid=&imei=860000000000001&isbox=1";
        assertEquals(game, shadowOf(main.webView).getLastLoadedUrl());
        // The first-game record is the loaded URL and gid 77 joined by "|". The game record is the
        // server's game URL, the gid and app version 1.4.0, joined the same way.
        assertEquals(game + "|77", FirstGameStore.read(main));
        assertEquals("http://m.gamebox.example/game/play?gid=77|77|1.4.0", FirstGameStore.getGameRecord(main));
    }

    @Test
    public void aLoadErrorShowsTheReloadViewWhichReloadsAndHides() throws Exception {
        MainActivity main = Jobs.startMain();
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        View reload = main.findViewById(R.id.img_reload);
        String page = "http://m.gamesite.example/redirect/h5/game";
        // A failed load: the page starts, 2000 ms pass, then a connection error arrives for the
        // same URL. idleFor(0) runs whatever is already due.
        Runnable failedLoad = () -> {
            client.onPageStarted(main.webView, page, null);
            Jobs.idleFor(2000);
            client.onReceivedError(main.webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
            Jobs.idleFor(0);
        };

        failedLoad.run();
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_mid).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_layout).getVisibility());
        int reloads = shadowOf(main.webView).getReloadInvocations();
        // One click must reload once and hide both the reload view and the cover layout.
        reload.performClick();
        Jobs.idleFor(0);
        assertEquals(reloads + 1, shadowOf(main.webView).getReloadInvocations());
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_layout).getVisibility());

        // A second failure shows the reload view again, and going offline then hides it.
        failedLoad.run();
        assertEquals(View.VISIBLE, reload.getVisibility());
        network(null);
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void eachTrackedPageStartTimesItsOwnEightSeconds() throws Exception {
        MainActivity main = Jobs.startMain();
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // Two tracked page starts, with clock advances and real sleeps between them. No load error
        // is reported, so at the end the reload view must still be hidden.
        client.onPageStarted(main.webView, "http://m.gamesite.example/redirect/h5/game", null);
        Jobs.idleFor(2000);
        Thread.sleep(1000);
        client.onPageStarted(main.webView, "http://api.gamesite.example/waplogin/weixin_login", null);
        Jobs.idleFor(2000);
        Thread.sleep(5000);
        Jobs.idleFor(0);
        assertEquals(View.GONE, main.findViewById(R.id.img_reload).getVisibility());
        network(null);
    }
}
