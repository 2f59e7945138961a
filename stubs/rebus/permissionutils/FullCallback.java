// Stand-in for the runtime-permission helper library: the callback an asking activity implements
// to hear how each permission of an answer ended.
package rebus.permissionutils;

import java.util.ArrayList;

/**
 * Implemented by the activity that asks; PermissionManager.handleResult calls it with the sorted
 * answer.
 */
public interface FullCallback {

    /**
     * Called once per answer: the permissions granted, denied, denied forever (the system will not
     * ask again), and every permission the answer names.
     */
    void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> deniedForever, ArrayList<PermissionEnum> asked);
}
