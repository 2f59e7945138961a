// Stand-in for the runtime-permission helper library: the callback an asking activity implements
// to hear how each permission of an answer ended.
package e.d.a;

import java.util.ArrayList;

/**
 * Implemented by the activity that asks; d_2.a(activity, code, perms, results) calls it with the
 * sorted answer.
 */
public interface b {

    /**
     * Called once per answer: the permissions granted, denied, denied forever (the system will not
     * ask again), and every permission the answer names.
     */
    void a(ArrayList<c_2> granted, ArrayList<c_2> denied, ArrayList<c_2> deniedForever, ArrayList<c_2> asked);
}
