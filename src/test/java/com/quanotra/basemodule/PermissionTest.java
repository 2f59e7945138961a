/*
 * Checks FormPhotoActivity's runtime permission flow under Robolectric. launch clears LogStore and
 * builds the activity; asked reports the permissions of a pending request; answer feeds back the
 * permission screen's result as the platform would; log keeps only the PermssionStatus entries,
 * with their permission-name lines removed. The tests then step through asking, answering, the
 * rationale dialog and asking again, in the order the activity expects.
 */
package com.quanotra.basemodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.log.LogStore;
import com.quanotra.basemodule.log.db.LogEntry;
import com.quanotra.formphoto.FormPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import rebus.permissionutils.PermissionEnum;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * answer sends these names, so the results passed to it pair with them by index.
     */
    private static final String[] ASKED = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * These are the values of PERMISSION_GRANTED and PERMISSION_DENIED.
     */
    private static final int G = 0, D = -1;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the test can pause and resume the same activity.
     */
    private ActivityController<FormPhotoActivity> controller;

    private FormPhotoActivity launch() {
        LogStore.getEntries().clear();
        controller = Robolectric.buildActivity(FormPhotoActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The permissions asked since the last call, or null. */
    private String[] asked(Activity activity) {
        // A permission request appears as a started activity; checking for one first makes a
        // launch that requested nothing return null.
        return shadowOf(activity).peekNextStartedActivity() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    /** The system's answer to the pending request, as the permission screen returns it. */
    private void answer(Activity activity, int... results) {
        // Consumes the pending permission activity and returns its result with the names and
        // results extras, which is how the platform delivers an answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ASKED)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        ShadowLooper.idleMainLooper();
    }

    private static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (LogEntry e : LogStore.getEntries()) {
            if (e.getTitle().equals("PermssionStatus")) {
                // Removes each newline followed by an upper-case name, e.g. "Permission status is:
                // false\nWRITE_EXTERNAL_STORAGE" becomes "Permission status is: false"; lines that
                // start with a space are kept.
                lines.add(e.getMessage().replaceAll("\n[A-Z_]+", ""));
            }
        }
        return lines;
    }

    @Test
    public void missingPermissionsAreAskedOnceAndTheAnswerIsLogged() {
        // Only INTERNET is granted, yet all three permissions are asked for, so the activity
        // requests its whole list whenever any one is missing.
        shadowOf(app).grantPermissions(ASKED[0]);
        FormPhotoActivity activity = launch();
        assertArrayEquals(ASKED, asked(activity));
        // A denial the system may still ask about shows the rationale; its OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[2], true);
        // Denying storage logs a false status, the rationale dialog and a summary with no
        // permanent denial.
        answer(activity, G, G, D);
        assertFalse(activity.checkPermissions(PermissionEnum.WRITE_EXTERNAL_STORAGE));
        assertEquals(List.of("Permission status is: false", "Show dialog.",
                "\n allPermissionsGranted [false] somePermissionsDeniedForever [false]"), log());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's OK repeats the full request, not only the denied permission.
        assertArrayEquals(ASKED, asked(activity));
        answer(activity, G, G, G);
        assertEquals("\n allPermissionsGranted [true] somePermissionsDeniedForever [false]", log().get(3));
        // Resuming with everything granted neither asks again nor logs anything, so the log stays
        // at four lines.
        controller.pause().resume();
        assertNull(asked(activity));
        assertEquals(4, log().size());

        // A fresh launch with everything granted asks nothing and logs only the true status;
        // launch clears the log first.
        shadowOf(app).grantPermissions(ASKED);
        assertNull(asked(launch()));
        assertEquals(List.of("Permission status is: true"), log());
    }

    @Test
    public void locationRationaleAsksAgainFromItsButton() throws Exception {
        shadowOf(app).grantPermissions(ASKED);
        FormPhotoActivity activity = launch();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // requestLocationPermission is looked up on LocationActivity by reflection; with the
        // rationale flag set, it shows a dialog before asking.
        ReflectionHelpers.callInstanceMethod(Class.forName("com.quanotra.basemodule.activities.LocationActivity"), activity, "requestLocationPermission");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only fine location is asked for, not the launch list.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked(activity));
    }
}
