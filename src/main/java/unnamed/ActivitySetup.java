package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivitySetup {

    /**
     * The screen setup the sibling screens do first: portrait orientation.
     */
    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
