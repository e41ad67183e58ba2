/*
 * Checks and asks for runtime permissions for an activity, with both forms sharing the permissions
 * field and the denied check. The builder form needs onResult set before request, and onDenied
 * before a permanent refusal can arrive. Its fragment is attached, asked, then removed when the
 * answer comes, and onAnswer picks among the three outcomes. The instance form needs
 * checkPermissions before requestPermissions.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mellelor.library.interfaces.PermissionsTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions, in two forms.
 * <p>
 * Builder: {@code with(permissions).onResult(..).onDenied(..).request(activity)}; the answer comes to
 * a headless fragment, so the activity forwards nothing. All granted: result true; some refused:
 * result false; refused for good (no rationale left to show): onDenied.
 * <p>
 * Instance: {@code checkPermissions(..)}, {@code requestPermissions()}, and the activity forwards
 * {@code onRequestPermissionsResult} to it; the outcome goes to {@link PermissionsTo}.
 */
public class PermissionRequester {
    private static final int REQUEST_CODE = 0x5A;
    private static final String FRAGMENT_TAG = "unnamed.PermissionRequester";

    private String[] permissions;
    private ResultFunction resultFunction;
    private OnPermissionDeniedListener deniedListener;
    /**
     * activity and permissionsTo are set only by checkPermissions and used only by the instance
     * form.
     */
    private Activity activity;
    private PermissionsTo permissionsTo;

    public static PermissionRequester with(String[] permissions) {
        PermissionRequester requester = new PermissionRequester();
        requester.permissions = permissions;
        return requester;
    }

    public PermissionRequester onResult(ResultFunction resultFunction) {
        this.resultFunction = resultFunction;
        return this;
    }

    public PermissionRequester onDenied(OnPermissionDeniedListener deniedListener) {
        this.deniedListener = deniedListener;
        return this;
    }

    public void request(Activity activity) {
        // When nothing is missing, the result is true at once and no fragment is added.
        if (denied(activity, permissions).isEmpty()) {
            resultFunction.invoke(Boolean.TRUE);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requester = this;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Running the pending add attaches the fragment now, so it can ask for permissions on the
        // next line.
        manager.executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    private void onAnswer(Activity activity, String[] asked, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        boolean rationale = false;
        for (int i = 0; i < asked.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(asked[i]);
                // Rationale is OR-ed over the refused permissions: with two refused and one still
                // allowing a rationale the result is false, and with none allowing it both go to
                // onDenied.
                rationale |= activity.shouldShowRequestPermissionRationale(asked[i]);
            }
        }
        if (refused.isEmpty()) {
            resultFunction.invoke(Boolean.TRUE);
        } else if (rationale) {
            resultFunction.invoke(Boolean.FALSE);
        } else {
            deniedListener.onPermissionDenied(refused.toArray(new String[0]), activity);
        }
    }

    public void checkPermissions(Activity activity, String[] permissions, PermissionsTo permissionsTo) {
        this.activity = activity;
        this.permissions = permissions;
        this.permissionsTo = permissionsTo;
    }

    public void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before runtime permissions existed, nothing is asked and the no-authorisation
            // callback runs.
            permissionsTo.noAuthorizeinit(activity);
        } else if (denied(activity, permissions).isEmpty()) {
            permissionsTo.hasAuthorizeinit(activity);
        } else {
            // The answer goes to the activity, which must pass it to onRequestPermissionsResult
            // here.
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int result : grantResults) {
            // One refused permission is enough to fail the whole request.
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsTo.authorizeinitFail(activity);
                return;
            }
        }
        permissionsTo.authorizeinitSuccess(activity);
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Anything PermissionUtil does not report as PERMISSION_GRANTED counts as denied.
            if (PermissionUtil.checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Receives the system's answer in place of the activity.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set by request before the fragment is added.
         */
        PermissionRequester requester;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            // The activity is read before the fragment removes itself, and removal comes before
            // the answer, so each request uses a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            requester.onAnswer(activity, permissions, grantResults);
        }
    }
}
