/*
 * Asks the context whether this process, identified by its own pid and uid, holds the permission.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public class PermissionUtil {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
