// Stand-in for the runtime-permission helper library: the callback that hears how a request ended.
package rebus.permissionutils;

/**
 * Called once the answer is sorted.
 */
public interface SmartCallback {

    void result(boolean allPermissionsGranted, boolean somePermissionsDeniedForever);
}
