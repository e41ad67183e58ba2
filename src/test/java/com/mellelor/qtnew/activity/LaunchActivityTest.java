/*
 * Drives LaunchActivity's handling of refused permissions and of an unreachable server. Refusals
 * are fed back as the system dialog's activity result. Whether the screen then closes or opens the
 * app's settings page depends on whether the platform would still show a rationale for those
 * permissions. A stopped box server must not stop the hand-over to MainActivity.
 */
package com.mellelor.qtnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.mellelor.qtnew.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import boxserver.BoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** The system's permission dialog, answered: every permission refused. */
    private static void refuseAll(LaunchActivity activity) {
        // Takes the request intent the activity started for a result and reads the permission
        // names it asked for. It builds a result with PERMISSION_DENIED for each name, in the same
        // order, and delivers it as RESULT_OK, as the real dialog does.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void refusedClosesTheScreen() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A rationale that can still be shown marks the refusal as temporary, so the expected
        // outcome is closing the screen rather than sending the user to settings.
        for (String permission : LaunchActivity.PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        refuseAll(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedForGoodOpensTheAppSettings() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // No rationale flag is set, so the refusal counts as final. The app's details page must
        // open with a "package:" URI for this app, and the screen stays open for the user's
        // return.
        refuseAll(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mellelor.qtnew", settings.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownStillMovesOnToMainActivity() throws Exception {
        // With the server stopped, the logo fetch fails.
        BoxServer.stop();
        Jobs.grant(LaunchActivity.PERMISSIONS);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Each check first advances the clock 3000 ms, so the delayed hand-over can still run even
        // when the failed request ends late.
        Jobs.idleUntil(() -> {
            Jobs.idleFor(3000);
            return activity.isFinishing();
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No logo was saved, so no "bac" extra is passed on.
        assertFalse(next.hasExtra("bac"));
    }
}
