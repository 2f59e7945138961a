/*
 * Gives activities one entry point, checkPermissions, for runtime permissions through the rebus
 * PermissionManager library. The first call that finds permissions missing marks the activity as
 * having asked and starts a request. The manager's ask-again hook shows a rationale dialog whose
 * positive button requests again. The result callback logs the outcome, then opens the app's
 * settings screen. Platform permission results are routed back into the manager through
 * onRequestPermissionsResult.
 */
package com.quanotra.basemodule.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.StringRes;
import com.quanotra.basemodule.dialog.AlertBuilder;
import com.quanotra.basemodule.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rebus.permissionutils.AskAgainCallback;
import rebus.permissionutils.FullCallback;
import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

/**
 * Handles permissions.
 */
class PermissionActivity extends AppCompatActivity
        implements FullCallback {

    /**
     * Once a request has been made, checkPermissions only checks on every later call, without
     * requesting again.
     */
    private boolean permissionRequested;

    private void showRationale(final AskAgainCallback.UserResponse request, final PermissionEnum... permissions) {

        // The dialog text joins two string resources with a newline. Only the positive button
        // acts; any other button closes the dialog without requesting.
        String message = getString(StringRes.msg_permission_line1) + "\n" + getString(StringRes.msg_permission_line2);
        AlertBuilder.getInstance().showDialog(PermissionActivity.this, getString(StringRes.title_permision_req), message, (which, data) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    requestPermissions(permissions);
                    break;
            }
        });
    }

    /**
     * With askAgain enabled, the manager calls back through askAgainCallback, which logs and shows
     * the rationale. The rationale's positive button re-enters this method with the same
     * permissions, so each accepted rationale starts a new request.
     */
    private void requestPermissions(final PermissionEnum... permissions) {
        PermissionManager permissionManager = PermissionManager.Builder();
        permissionManager.permission(permissions);
        permissionManager.askAgain(true);
        permissionManager.askAgainCallback(request -> {
            CommonUtils.recordLog(PermissionActivity.this, false, "PermssionStatus", "Show dialog.");
            showRationale(request, permissions);
        });
        permissionManager.callback((allPermissionsGranted, somePermissionsDeniedForever) -> {
            // The log lists each requested permission on its own line, then both flags, e.g.
            // "allPermissionsGranted [true] somePermissionsDeniedForever [false]".
            String msg = "\n";
            for (PermissionEnum permission : permissions) {
                msg += permission.toString() + "\n";
            }
            CommonUtils.recordLog(PermissionActivity.this, false, "PermssionStatus", msg + " allPermissionsGranted [" + allPermissionsGranted + "] somePermissionsDeniedForever [" + somePermissionsDeniedForever + "]");
            CommonUtils.showTestDeviceToast(PermissionActivity.this, "PkgName", getPackageName());

            // Opening the settings screen is posted to the UI thread and happens for every
            // outcome, granted or not.
            runOnUiThread(() -> PermissionUtils.openApplicationSettings(getPackageName()));
        });
        permissionManager.ask(PermissionActivity.this);
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionGranted, ArrayList<PermissionEnum> permissionDenied, ArrayList<PermissionEnum> permissionDeniedForever, ArrayList<PermissionEnum> permissionAsk) {
        // One label is collected per permission, tagged by status, in the order granted, denied,
        // denied forever, then asked.
        List<String> totalPermissionName = new ArrayList<>();
        for (PermissionEnum p : permissionGranted) {
            totalPermissionName.add(p.toString() + " [Granted]");
        }
        for (PermissionEnum p : permissionDenied) {
            totalPermissionName.add(p.toString() + " [Denied]");
        }
        for (PermissionEnum p : permissionDeniedForever) {
            totalPermissionName.add(p.toString() + " [DeniedForever]");
        }
        for (PermissionEnum p : permissionAsk) {
            totalPermissionName.add(p.toString() + " [Asked]");
        }
        final String[] allPermissionNames = totalPermissionName.toArray(new String[totalPermissionName.size()]);
    }

    /**
     * On the first call with missing permissions, this sets permissionRequested, starts a request
     * and returns false; the user's answer arrives later through the callbacks, not through this
     * return value. A first call that finds them granted returns true and leaves the flag unset,
     * so a later call can still request.
     */
    public boolean checkPermissions(final PermissionEnum... permissions) {
        if (permissionRequested) {
            return PermissionUtils.isGranted(PermissionActivity.this, permissions);
        }
        boolean isAlreadyGranted = PermissionUtils.isGranted(PermissionActivity.this, permissions);
        CommonUtils.recordLog(PermissionActivity.this, false, "PermssionStatus", "Permission status is: " + isAlreadyGranted);

        if (isAlreadyGranted) {
            return true;
        }

        if (!isAlreadyGranted) {
            permissionRequested = true;
            requestPermissions(permissions);
        }
        return isAlreadyGranted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every request code goes to PermissionManager.handleResult, so a request begun with ask
        // can deliver its callbacks. Subclasses that override this and call super keep that path.
        PermissionManager.handleResult(PermissionActivity.this, requestCode, permissions, grantResults);
    }
}
