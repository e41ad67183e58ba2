package unnamed;

import android.app.Activity;

/**
 * Permissions refused for good: the system will not ask the user again.
 */
public interface OnPermissionDeniedListener {
    void onPermissionDenied(String[] deniedPermissions, Activity activity);
}
