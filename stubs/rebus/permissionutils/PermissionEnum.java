// Stand-in for the runtime-permission helper library: its permission type, one constant per
// Android permission the app asks for.
package rebus.permissionutils;

import android.Manifest;

/**
 * A permission the helper can ask for; each constant names its android.permission string.
 */
public enum PermissionEnum {
    /**
     * Only three constants here; the library's type covers many more Android permissions.
     */
    INTERNET(Manifest.permission.INTERNET),
    ACCESS_NETWORK_STATE(Manifest.permission.ACCESS_NETWORK_STATE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * The android.permission string, as the system and ActivityCompat take it.
     */
    final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * The constant naming the given android.permission string, or null for one this type lacks.
     */
    static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum p : values()) {
            if (p.permission.equals(permission)) {
                return p;
            }
        }
        return null;
    }
}
