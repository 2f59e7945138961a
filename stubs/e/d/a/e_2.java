// Stand-in for the runtime-permission helper library: its static entry points, checking
// permissions and releasing finished requests.
package e.d.a;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class e_2 {

    /**
     * The request each package is waiting on, kept from asking until released.
     */
    static final Map<String, d_2> requests = new HashMap<>();

    /**
     * True when every given permission is granted to the context's app; true for none given.
     */
    public static boolean a(Context context, c_2... permissions) {
        for (c_2 p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops the request kept for the package, so its listeners and activity are no longer held.
     */
    public static void a(String packageName) {
        requests.remove(packageName);
    }
}
