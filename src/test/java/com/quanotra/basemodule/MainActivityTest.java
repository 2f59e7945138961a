/*
 * Exercises FormPhotoActivity's back handling, rate prompt, share menu and more-apps menu under
 * Robolectric. launch grants the requested permissions, builds the activity and drains the main
 * looper; launchAndBack adds a back press; assertLeaves checks that each of several such launches
 * finishes on back. The rate prompt depends on the launch count and on RatePrefs state, which
 * carry over between launches within one test, so the order of launches in the first test is part
 * of what it checks.
 */
package com.quanotra.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.prefs.RatePrefs;
import com.quanotra.formphoto.FormPhotoActivity;
import com.quanotra.formphoto.R;
import com.quanotra.formphoto.settings.ImageDisplayFragment;
import com.quanotra.formphoto.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String APP_PAGE = "https://play.google.com/store/apps/details?id=com.quanotra.formphoto";
    private final Application app = RuntimeEnvironment.getApplication();

    private FormPhotoActivity launch() {
        // Granting these up front keeps a permission request from starting an activity, which
        // would otherwise be what getNextStartedActivity returns.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        FormPhotoActivity activity = Robolectric.buildActivity(FormPhotoActivity.class).setup().get();
        // Runs work posted during setup, such as fragment transactions, before the test inspects
        // the activity.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private FormPhotoActivity launchAndBack() {
        FormPhotoActivity activity = launch();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void assertLeaves(int times) {
        for (int i = 0; i < times; i++) {
            // isFinishing is true only when back closed the app instead of showing the rate
            // prompt.
            assertTrue(launchAndBack().isFinishing());
        }
    }

    private static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an AlertDialog or has been dismissed, so
        // assertNull(alert()) holds once the prompt closes.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertOpens(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void backPopsOrLeavesUntilTheRatePromptIsDueThenShowsItOnce() {
        assertLeaves(4); // nothing saved or shared yet: the due prompt is skipped
        // Once an action is registered, launches five and six still leave, and the seventh launch
        // shows the prompt.
        RatePrefs.registerAction(app);
        FormPhotoActivity activity = launch();
        // The settings icon replaces the editor fragment; the first back then pops back to
        // ImageDisplayFragment instead of leaving.
        activity.findViewById(R.id.imgSetting).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SettingsFragment);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof ImageDisplayFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertLeaves(1);
        assertNull(alert());

        activity = launchAndBack();
        assertFalse(activity.isFinishing());
        assertEquals("Rate FormPhoto", text(alert(), androidx.appcompat.R.id.alertTitle));
        assertEquals("If you enjoy using 'FormPhoto'. please take a moment to rate it.", text(alert(), android.R.id.message));
        // Declining closes the prompt without opening the store; three more launches then leave,
        // and the fourth shows the prompt again.
        alert().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        assertLeaves(3);
        activity = launchAndBack();
        // Accepting opens the app page and marks the app rated, after which four launches leave
        // with no prompt.
        alert().getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertOpens(shadowOf(activity).getNextStartedActivity(), APP_PAGE);
        assertTrue(RatePrefs.isRated(app));
        assertLeaves(4);
        // A back button leaves as the back key does.
        activity = launch();
        activity.back(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareMenuSendsTheShareMessageThroughAChooser() {
        FormPhotoActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hi,\nI am using the app 'FormPhoto'.\n\nIt is simple and useful.\n\nGet it from here:\n" + APP_PAGE,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensTheVendorPageOnlineAndTheErrorDialogOffline() {
        // Robolectric's active network lacks INTERNET and VALIDATED, which online needs.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Setting these capabilities on the active network is what makes the app's online check
        // pass for the first click.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        FormPhotoActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_moreapps));
        assertOpens(shadowOf(activity).getNextStartedActivity(), "https://play.google.com/store/apps/developer?id=Example Studio");
        assertNull(alert());

        // Empty capabilities make the same network count as offline, so the second click starts
        // nothing and shows the dialog instead.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_moreapps));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet", text(alert(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Please check your internet connection and try again.", text(alert(), android.R.id.message));

        // The network is still offline at this point, yet removeAds opens the app's own page, so
        // it makes no connectivity check.
        activity.removeAds(null);
        assertOpens(shadowOf(activity).getNextStartedActivity(), APP_PAGE);
    }
}
