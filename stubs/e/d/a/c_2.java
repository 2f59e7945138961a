// Stand-in for the runtime-permission helper library: its permission type, one constant per
// Android permission the app asks for.
package e.d.a;

import android.Manifest;

/**
 * A permission the helper can ask for; each constant names its android.permission string.
 */
public enum c_2 {
    INTERNET(Manifest.permission.INTERNET),
    ACCESS_NETWORK_STATE(Manifest.permission.ACCESS_NETWORK_STATE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * The android.permission string, as the system and ActivityCompat take it.
     */
    final String permission;

    c_2(String permission) {
        this.permission = permission;
    }

    /**
     * The constant naming the given android.permission string, or null for one this type lacks.
     */
    static c_2 forPermission(String permission) {
        for (c_2 p : values()) {
            if (p.permission.equals(permission)) {
                return p;
            }
        }
        return null;
    }
}
