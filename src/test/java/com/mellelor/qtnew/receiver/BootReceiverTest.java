/*
 * Checks that the package-added receiver reports a first download to the box server only for the
 * package the page last named through the "pkName" bridge, and reports it once. The page's call
 * must come before the install broadcasts.
 */
package com.mellelor.qtnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.mellelor.qtnew.Jobs;
import com.mellelor.qtnew.activity.MainActivity;
import com.mellelor.qtnew.activity.webview.jshook.PKName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import boxserver.BoxServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    /**
     * The form path that the first-download report is posted to on the box server.
     */
    private static final String REPORT = "/h5game/first_download_game";

    /**
     * The system's package-added broadcast. Robolectric registers manifest receivers by action only
     * and so drops a broadcast with data: the manifest's receiver for the action gets it directly.
     */
    private static void installed(String packageName) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED));
        // Exactly one manifest receiver must match the action, or the direct delivery below would
        // pick an arbitrary one.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), added);
    }

    @Test
    public void theGameThePageNamedReportsItsFirstDownload() throws Exception {
        MainActivity main = Jobs.startMain();
        BoxServer server = BoxServer.start();
        PKName pkName = (PKName) shadowOf(main.webView).getJavascriptInterface("pkName");
        // The package is given as "package:"-prefixed text, the same form as the added intent's
        // data, together with the uid, game id and game name that the report posts.
        pkName.status("package:com.example.game", "u1", "g9", "仙侠");

        // The other package's install comes first and produces no post; the final count of one
        // shows that.
        installed("com.example.other");
        installed("com.example.game");
        // The report is posted off the main thread, so the test waits for it to arrive instead of
        // asserting at once.
        Jobs.idleUntil(() -> server.posts(REPORT).size() == 1);
        Map<String, String> form = server.posts(REPORT).get(0).form;
        assertEquals("u1", form.get("uid"));
        assertEquals("g9", form.get("game_id"));
        assertEquals("仙侠", form.get("game_name"));
        // Waits half a second and idles again so that any second report would have time to arrive,
        // then checks there is still exactly one.
        Thread.sleep(500);
        Jobs.idleFor(0);
        assertEquals(1, server.posts(REPORT).size());
    }
}
