/*
 * Answers GuideActivity's permission request by calling onRequestPermissionsResult directly, with
 * every result set to the same value. If all are granted, the screen must move on to MainActivity
 * and finish. If all are refused, it must show a toast and finish.
 */
package com.mellelor.qtnew.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.mellelor.qtnew.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Builds the screen and reads the request it made during setup. It then replays that request's
     * own code and permission names, so the activity takes the call as the answer to its request.
     */
    private static GuideActivity answer(int grantResult) {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, grantResult);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return activity;
    }

    @Test
    public void grantedOpensMainActivityAfterOneSecond() throws Exception {
        GuideActivity activity = answer(PackageManager.PERMISSION_GRANTED);
        // The hand-over is delayed, so the looper is pumped until the activity finishes instead of
        // checking at once.
        Jobs.idleUntil(activity::isFinishing);
        // nextScreen skips the permission-dialog intent that the request left in the queue of
        // started activities.
        Intent next = Jobs.nextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedTellsTheUserAndCloses() {
        GuideActivity activity = answer(PackageManager.PERMISSION_DENIED);
        // The toast tells the user that every permission must be granted to use the app.
        assertEquals("必须所有权限授权成功方可使用本应用！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
