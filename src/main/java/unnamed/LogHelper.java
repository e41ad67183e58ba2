/*
 * Logs debug and info messages under the fixed tag qtnew through one shared instance, reached as
 * LogHelper.Companion.getInstance(); Companion's private constructor makes the public field its
 * only instance.
 */
package unnamed;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "qtnew";
    private static final LogHelper INSTANCE = new LogHelper();
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public LogHelper getInstance() {
            return INSTANCE;
        }
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }
}
