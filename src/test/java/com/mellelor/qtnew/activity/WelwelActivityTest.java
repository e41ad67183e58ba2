/*
 * Runs WelwelActivity twice in one test, so state left by the first run decides the second: the
 * first run opens GuideActivity and the second opens MainActivity.
 */
package com.mellelor.qtnew.activity;

import android.content.Intent;

import com.mellelor.qtnew.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelwelActivityTest {

    private static String nextScreen() throws Exception {
        WelwelActivity activity = Robolectric.buildActivity(WelwelActivity.class).setup().get();
        // Waits for both the finish and the started intent, since the hand-over happens on a later
        // turn of the looper.
        Jobs.idleUntil(() -> activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunOpensTheGuideThenLaterRunsMainActivity() throws Exception {
        assertEquals(GuideActivity.class.getName(), nextScreen());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
