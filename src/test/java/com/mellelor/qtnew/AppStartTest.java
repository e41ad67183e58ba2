/*
 * Runs the whole start path against the local box server. Permissions are granted first so no
 * permission dialog interrupts the splash. The splash is driven until its background becomes the
 * downloaded bitmap, and the clock is advanced past its hand-over delay. The intent it started is
 * then replayed into MainActivity, whose web view must load the page the server names and send
 * exactly one report post.
 */
package com.mellelor.qtnew;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.mellelor.qtnew.activity.LaunchActivity;
import com.mellelor.qtnew.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import boxserver.BoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a user opens it: the splash fetches the startup logo from the box server,
 * hands over to MainActivity, and MainActivity shows the box page the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchShowsLogoThenMainActivityShowsBoxPage() throws Exception {
        BoxServer server = BoxServer.start();
        // Granted before the activity is built, so the splash finds them already held during
        // setup.
        Jobs.grant(LaunchActivity.PERMISSIONS);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The background becomes a BitmapDrawable only once the logo has been fetched and decoded.
        // idleUntil pumps the main looper until then and fails after ten seconds.
        Jobs.idleUntil(() -> launch.findViewById(R.id.rel_layout).getBackground() instanceof BitmapDrawable);
        assertTrue(new File(launch.getExternalCacheDir(), "logo.png").isFile());
        System.out.println("LaunchActivity shows the startup logo from the box server");

        // Advancing the looper clock 3000 ms lets the splash's delayed hand-over run. The intent
        // it starts names the saved logo file in the "bac" extra.
        Jobs.idleFor(3000);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logo.png", next.getStringExtra("bac"));
        assertTrue(launch.isFinishing());
        System.out.println("LaunchActivity hands over to MainActivity");

        // Reusing the captured intent gives MainActivity the same extras the splash set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Jobs.idleUntil(() -> main.webView != null && shadowOf(main.webView).getLastLoadedUrl() != null);
        assertEquals("http://m.gamebox.example/box/index.html", shadowOf(main.webView).getLastLoadedUrl());
        // Another 2000 ms of clock lets the delayed reveal of the web view run before its
        // visibility is checked.
        Jobs.idleFor(2000);
        assertEquals(android.view.View.VISIBLE, main.webView.getVisibility());
        System.out.println("MainActivity shows the box page " + shadowOf(main.webView).getLastLoadedUrl());

        // Waits for the first report, then idles 2000 ms more and counts again, so a second,
        // duplicate report would fail the test.
        Jobs.idleUntil(() -> server.posts("/download_gamebox/android_report").size() == 1);
        Jobs.idleFor(2000);
        assertEquals(1, server.posts("/download_gamebox/android_report").size());
    }
}
