// Stand-in for the runtime-permission helper library: a permission request, asked through
// ActivityCompat, and the sorting of the system's answer.
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One request: the permissions to ask for, whether a denial leads to the rationale callback, and
 * the callbacks. Asking keeps the request for the activity's package until its answer is handled.
 */
public class PermissionManager implements AskAgainCallback.UserResponse {

    /**
     * The request each package is waiting on, kept from asking until its answer.
     */
    private static final Map<String, PermissionManager> requests = new HashMap<>();

    /**
     * Request code of every request this helper makes; answers with other codes are not its own.
     */
    static final int REQUEST_CODE = 7001;

    private PermissionEnum[] permissions = new PermissionEnum[0];
    private boolean askAgain;
    private AskAgainCallback askAgainCallback;
    private SmartCallback callback;

    /**
     * A new, empty request.
     */
    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * When true, a denial of a permission that may be asked again calls the rationale callback.
     */
    public PermissionManager askAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager askAgainCallback(AskAgainCallback askAgainCallback) {
        this.askAgainCallback = askAgainCallback;
        return this;
    }

    public PermissionManager callback(SmartCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Keeps this request for the activity's package and asks the system for its permissions. The
     * activity's onRequestPermissionsResult must forward the answer to handleResult.
     */
    public void ask(Activity activity) {
        // Only an Activity can ask here; the library also takes a Fragment.
        requests.put(activity.getPackageName(), this);
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].permission;
        }
        // The request code is always the same here, unlike the library, whose builder takes a key
        // to choose it.
        ActivityCompat.requestPermissions(activity, names, REQUEST_CODE);
    }

    /**
     * Sorts the system's answer into granted, denied and denied forever (denied while the system
     * no longer shows a rationale for it), tells the activity when it implements FullCallback, then
     * the callbacks of the request kept for its package, which the answer releases: the rationale
     * callback when askAgain is on and something was denied that may be asked again, then the
     * result callback.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> asked = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionEnum p = PermissionEnum.fromManifestPermission(permissions[i]);
            if (p == null) {
                continue;
            }
            asked.add(p);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                denied.add(p);
            } else {
                deniedForever.add(p);
            }
        }

        if (activity instanceof FullCallback) {
            ((FullCallback) activity).result(granted, denied, deniedForever, asked);
        }

        PermissionManager request = requests.remove(activity.getPackageName());
        if (request == null) {
            return;
        }
        if (request.askAgain && !denied.isEmpty() && request.askAgainCallback != null) {
            request.askAgainCallback.showRequestPermission(request);
        }
        if (request.callback != null) {
            boolean allGranted = !granted.isEmpty() && granted.size() == asked.size();
            request.callback.result(allGranted, !deniedForever.isEmpty());
        }
    }
}
