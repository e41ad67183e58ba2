/*
 * Opens each secondary web screen with one URL in its intent. Each must load that URL and register
 * the bridges listed for it. The extra's key, the web view's id and the bridge set differ from
 * screen to screen.
 */
package com.mellelor.qtnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mellelor.qtnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screens the page opens: each loads the URL it is given, with its bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String URL = "http://m.gamebox.example/game/7.html";

    /**
     * Builds the screen with the URL under the given key and runs setup. It fails on the first
     * bridge that is missing, naming it, and returns the shadow for tests that go on to call a
     * bridge.
     */
    private static ShadowWebView open(Class<? extends Activity> screen, String key, int webViewId, String... bridges) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, URL);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(webViewId));
        assertEquals(URL, web.getLastLoadedUrl());
        for (String bridge : bridges) {
            assertNotNull(bridge, web.getJavascriptInterface(bridge));
        }
        return web;
    }

    @Test
    public void newWebPageOpensItsUrlWithTheTenBridges() {
        open(NewWebPageActivity.class, "key_url", R.id.mWebView, "hello", "Version", "share", "wbShare",
                "qqShare", "pkName", "savePhoto", "screenshot", "login", "install");
    }

    @Test
    public void stScreenOpensItsUrlWithItsBridges() {
        ShadowWebView web = open(StActivity.class, "fileName", R.id.webView_st, "hello", "share", "wbShare", "qqShare",
                "savePhoto", "screenshot", "login");
        // With activity checks on, starting an intent that nothing can handle throws. The call
        // below therefore passes only if the hello bridge copes with a link that no installed app
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((StActivity.HelloJsBridge) web.getJavascriptInterface("hello")).showAndroid("alipays://platformapi/startApp");
    }

    @Test
    public void oldStScreenOpensItsUrlWithItsBridges() {
        // The older StActivity in the root package is opened the same way. qqShare is not among
        // the bridges checked for it.
        open(com.mellelor.qtnew.StActivity.class, "fileName", R.id.webView_st, "hello", "share", "wbShare",
                "savePhoto", "screenshot", "login");
    }
}
