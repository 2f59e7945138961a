package com.quanotra.basemodule.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.StringRes;
import com.quanotra.basemodule.dialog.AlertBuilder;
import com.quanotra.basemodule.util.CommonUtils;

import e.d.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles permissions.
 */
class PermissionActivity extends AppCompatActivity
        implements b {

    /**
     * Once a request has been made, checkPermissions only checks on every later call, without
     * requesting again.
     */
    private boolean permissionRequested;

    private void showRationale(final e.d.a.a.a_2 request, final e.d.a.c_2... permissions) {

        String message = getString(StringRes.msg_permission_line1) + "\n" + getString(StringRes.msg_permission_line2);
        // Only the positive button requests again; any other button leaves the permissions
        // unrequested.
        AlertBuilder.getInstance().showDialog(PermissionActivity.this, getString(StringRes.title_permision_req), message, (which, data) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    requestPermissions(permissions);
                    break;
            }
        });
    }

    private void requestPermissions(final e.d.a.c_2... permissions) {
        e.d.a.d_2 permis = e.d.a.d_2.a();
        permis.a(permissions);
        permis.a(true);
        // The rationale callback shows a dialog whose positive button calls this method again, so
        // each rationale can lead to another request.
        permis.a(request -> {
            CommonUtils.recordLog(PermissionActivity.this, false, "PermssionStatus", "Show dialog.");
            showRationale(request, permissions);
        });
        permis.a((allPermissionsGranted, somePermissionsDeniedForever) -> {
            // One permission per line, e.g. two permissions give "\nA\nB\n".
            String msg = "\n";
            for (e.d.a.c_2 permission : permissions) {
                msg += permission.toString() + "\n";
            }
            CommonUtils.recordLog(PermissionActivity.this, false, "PermssionStatus", msg + " allPermissionsGranted [" + allPermissionsGranted + "] somePermissionsDeniedForever [" + somePermissionsDeniedForever + "]");
            CommonUtils.showTestDeviceToast(PermissionActivity.this, "PkgName", getPackageName());

            runOnUiThread(() -> e.d.a.e_2.a(getPackageName()));
        });
        permis.a(PermissionActivity.this, null, null);
    }

    @Override
    public void a(ArrayList<e.d.a.c_2> permissionGranted, ArrayList<e.d.a.c_2> permissionDenied, ArrayList<e.d.a.c_2> permissionDeniedForever, ArrayList<e.d.a.c_2> permissionAsk) {
        // One label per permission with its state, in the order granted, denied, denied forever,
        // asked, e.g. "X [Denied]".
        List<String> totalPermissionName = new ArrayList<>();
        for (e.d.a.c_2 p : permissionGranted) {
            totalPermissionName.add(p.toString() + " [Granted]");
        }
        for (e.d.a.c_2 p : permissionDenied) {
            totalPermissionName.add(p.toString() + " [Denied]");
        }
        for (e.d.a.c_2 p : permissionDeniedForever) {
            totalPermissionName.add(p.toString() + " [DeniedForever]");
        }
        for (e.d.a.c_2 p : permissionAsk) {
            totalPermissionName.add(p.toString() + " [Asked]");
        }
        final String[] ALL_PERMISSION = totalPermissionName.toArray(new String[totalPermissionName.size()]);
    }

    public boolean checkPermissions(final e.d.a.c_2... permissions) {
        if (permissionRequested) {
            return e.d.a.e_2.a(PermissionActivity.this, permissions);
        }
        boolean isAlreadygranted = e.d.a.e_2.a(PermissionActivity.this, permissions);
        CommonUtils.recordLog(PermissionActivity.this, false, "PermssionStatus", "Permission status is: " + isAlreadygranted);

        if (isAlreadygranted) {
            return true;
        }

        // Always true here, because the granted case returned above; after starting a request the
        // method returns false.
        if (!isAlreadygranted) {
            permissionRequested = true;
            requestPermissions(permissions);
        }
        return isAlreadygranted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is forwarded whatever its request code, and super is not called.
        e.d.a.d_2.a(PermissionActivity.this, requestCode, permissions, grantResults);
    }
}
