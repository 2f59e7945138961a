// Stand-in for the runtime-permission helper library: its static helpers, checking permissions
// and building the intent of the app's settings screen.
package rebus.permissionutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when every given permission is granted to the context's app; true for none given.
     */
    public static boolean isGranted(Context context, PermissionEnum... permissions) {
        for (PermissionEnum p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The intent that opens the package's details in the system settings; it only builds it.
     */
    public static Intent openApplicationSettings(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
