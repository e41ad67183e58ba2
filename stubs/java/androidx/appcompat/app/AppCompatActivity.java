/*
 * Stand-in for androidx.appcompat's AppCompatActivity: the served AAR's resources can't be linked
 * by the aapt on this machine, so this is a plain Activity with nothing added.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
