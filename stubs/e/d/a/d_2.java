// Stand-in for the runtime-permission helper library: a permission request, asked through
// ActivityCompat, and the sorting of the system's answer.
package e.d.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import e.d.a.a.a_2;

import java.util.ArrayList;

/**
 * One request: the permissions to ask for, whether a denial leads to the rationale listener, and
 * the listeners. Asking keeps the request for the activity's package until e_2.a(packageName)
 * releases it.
 */
public class d_2 implements a_2 {

    /**
     * Called when a request with rationale on got a denial that may still be asked again.
     */
    public interface RationaleListener {
        void onRationale(a_2 request);
    }

    /**
     * Called once the answer is sorted.
     */
    public interface ResultListener {
        void onResult(boolean allPermissionsGranted, boolean somePermissionsDeniedForever);
    }

    /**
     * Request code of every request this helper makes; answers with other codes are not its own.
     */
    static final int REQUEST_CODE = 7001;

    private c_2[] permissions = new c_2[0];
    private boolean rationale;
    private RationaleListener rationaleListener;
    private ResultListener resultListener;

    /**
     * A new, empty request.
     */
    public static d_2 a() {
        return new d_2();
    }

    public void a(c_2... permissions) {
        this.permissions = permissions;
    }

    /**
     * When true, a denial of a permission that may be asked again calls the rationale listener.
     */
    public void a(boolean rationale) {
        this.rationale = rationale;
    }

    public void a(RationaleListener listener) {
        this.rationaleListener = listener;
    }

    public void a(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Keeps this request for the activity's package and asks the system for its permissions. The
     * callers pass null for both fragments: the activity asks, and its onRequestPermissionsResult
     * must forward the answer to d_2.a(activity, code, perms, results).
     */
    @SuppressWarnings("deprecation")
    public void a(Activity activity, androidx.fragment.app.Fragment fragment, android.app.Fragment frameworkFragment) {
        e_2.requests.put(activity.getPackageName(), this);
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].permission;
        }
        ActivityCompat.requestPermissions(activity, names, REQUEST_CODE);
    }

    /**
     * Sorts the system's answer into granted, denied and denied forever (denied while the system
     * no longer shows a rationale for it), tells the activity when it implements b, then the
     * listeners of the request kept for its package: the rationale listener when rationale is on
     * and something was denied that may be asked again, then the result listener.
     */
    public static void a(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        ArrayList<c_2> granted = new ArrayList<>();
        ArrayList<c_2> denied = new ArrayList<>();
        ArrayList<c_2> deniedForever = new ArrayList<>();
        ArrayList<c_2> asked = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            c_2 p = c_2.forPermission(permissions[i]);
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

        if (activity instanceof b) {
            ((b) activity).a(granted, denied, deniedForever, asked);
        }

        d_2 request = e_2.requests.get(activity.getPackageName());
        if (request == null) {
            return;
        }
        if (request.rationale && !denied.isEmpty() && request.rationaleListener != null) {
            request.rationaleListener.onRationale(request);
        }
        if (request.resultListener != null) {
            boolean allGranted = !granted.isEmpty() && granted.size() == asked.size();
            request.resultListener.onResult(allGranted, !deniedForever.isEmpty());
        }
    }
}
