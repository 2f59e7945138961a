/*
 * Robolectric tests cover the settings screen reached from the editor's settings tool or menu.
 * Each row is expected to write its Prefs key, refresh its summary and refuse or clamp bad input;
 * colour rows open a colour picker dialog and show a swatch. Most changes go through
 * callChangeListener, which runs the listener the fragment installed without a click and neither
 * stores nor checks anything itself. The Prefs reads and checked states therefore prove that the
 * fragment did that work. Values must survive leaving and reopening, and a new photo size must
 * reach the editor's frame.
 */
package com.quanotra.formphoto.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.formphoto.FormPhotoActivity;
import com.quanotra.formphoto.R;
import com.quanotra.formphoto.comp.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private FormPhotoActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(FormPhotoActivity.class).setup().get();
        // Lets the startup fragment commit before a test opens settings.
        ShadowLooper.idleMainLooper();
    }

    private SettingsFragment open() {
        // Opens through the tool; the cast fails if another screen is in the container.
        activity.findViewById(R.id.imgSetting).performClick();
        ShadowLooper.idleMainLooper();
        return (SettingsFragment) container();
    }

    private Fragment container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    private <T extends Preference> T pref(SettingsFragment fragment, int keyRes) {
        // Keys come from string resources. findPreference returns null for an unknown key, and the
        // caller's variable type fixes the cast.
        return fragment.findPreference(activity.getString(keyRes));
    }

    private View row(SettingsFragment fragment, int keyRes) {
        RecyclerView list = fragment.getListView();
        // The preference adapter reports the row position for a key.
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(activity.getString(keyRes));
        // Scrolling and idling lay the row out; findViewHolderForAdapterPosition gives null for a
        // row that is not laid out, which would throw here.
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private int swatch(SettingsFragment fragment, int keyRes) {
        // The swatch is a view in the row's own layout whose background is a ColorDrawable.
        return ((ColorDrawable) row(fragment, keyRes).findViewById(R.id.prefColor).getBackground()).getColor();
    }

    private Dialog clickForDialog(Preference preference) {
        preference.performClick();
        // Idling lets the click's dialog appear before it is fetched.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks OK (BUTTON_POSITIVE) or Cancel of an AlertDialog, the platform's or AppCompat's. */
    private void press(Dialog dialog, int which) {
        // button1 is the positive button and button2 the negative one; any which other than
        // positive presses Cancel.
        dialog.findViewById(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sets the photo size fields of the shown size dialog and presses which. */
    private void sizeDialog(SettingsFragment fragment, String width, String height, int which) {
        // Both fields are overwritten before the press, so the stored values never leak into these
        // cases.
        Dialog dialog = clickForDialog(pref(fragment, R.string.photo_size));
        ((EditText) dialog.findViewById(R.id.etWidth)).setText(width);
        ((EditText) dialog.findViewById(R.id.etHeight)).setText(height);
        press(dialog, which);
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsOpenFromToolButtonAndMenu() {
        open();
        // The activity title switches to the settings screen's.
        assertEquals("Photo Preferences", activity.getTitle().toString());

        back();
        assertTrue(container() instanceof ImageDisplayFragment);
        // The menu path, after back has returned the editor.
        shadowOf(activity).clickMenuItem(R.id.mnu_preference);
        ShadowLooper.idleMainLooper();
        assertTrue(container() instanceof SettingsFragment);
    }

    @Test
    public void photoSizeDialogOpensWithStoredSizeAndSaves() {
        SettingsFragment fragment = open();
        Preference size = pref(fragment, R.string.photo_size);
        // The default size is 240x320.
        assertEquals("Passport photo size: 240x320 (in pixels)", size.getSummary());

        Dialog dialog = clickForDialog(size);
        // The dialog opens filled with the stored size.
        assertEquals("240", ((EditText) dialog.findViewById(R.id.etWidth)).getText().toString());
        assertEquals("320", ((EditText) dialog.findViewById(R.id.etHeight)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etWidth)).setText("300");
        ((EditText) dialog.findViewById(R.id.etHeight)).setText("400");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // OK closes the dialog, stores both sides and updates the summary at once.
        assertFalse(dialog.isShowing());
        assertEquals(300, Prefs.getInt(activity, "pic_width", 0));
        assertEquals(400, Prefs.getInt(activity, "pic_height", 0));
        assertEquals("Passport photo size: 300x400 (in pixels)", size.getSummary());
        // Reopening shows the new size, read back from Prefs.
        dialog = clickForDialog(size);
        assertEquals("300", ((EditText) dialog.findViewById(R.id.etWidth)).getText().toString());
        assertEquals("400", ((EditText) dialog.findViewById(R.id.etHeight)).getText().toString());
    }

    @Test
    public void photoSizeEmptyFieldOrCancelSavesNothing() {
        SettingsFragment fragment = open();
        // An empty width and an empty height each get their own toast.
        sizeDialog(fragment, "", "400", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Width can not be empty", ShadowToast.getTextOfLatestToast());
        sizeDialog(fragment, "300", "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Height can not be empty", ShadowToast.getTextOfLatestToast());
        sizeDialog(fragment, "300", "400", DialogInterface.BUTTON_NEGATIVE);

        // The -1 fallback comes back, so neither the empty-field OKs nor Cancel wrote either key.
        assertEquals(-1, Prefs.getInt(activity, "pic_width", -1));
        assertEquals(-1, Prefs.getInt(activity, "pic_height", -1));
        assertEquals("Passport photo size: 240x320 (in pixels)", pref(fragment, R.string.photo_size).getSummary());
    }

    @Test
    public void qualitySavesAndKeepsAtLeast20() {
        SeekBarPreference quality = pref(open(), R.string.photo_quality);
        assertEquals("Passport photo saving quality is: 90%", quality.getSummary());

        // 55 is accepted, because the listener returns true, and it is stored and shown.
        assertTrue(quality.callChangeListener(55));
        assertEquals(55, Prefs.getInt(activity, "quality", 0));
        assertEquals("Passport photo saving quality is: 55%", quality.getSummary());

        // Below 20 the listener warns and stores 20 instead; its return value is not checked here.
        quality.callChangeListener(15);
        assertEquals("Photo quality can not less than 20%", ShadowToast.getTextOfLatestToast());
        assertEquals(20, Prefs.getInt(activity, "quality", 0));
        assertEquals("Passport photo saving quality is: 20%", quality.getSummary());
    }

    @Test
    public void saveLocationShowsAppFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "FormPhoto");
        // The summary is the path of the app's folder under external storage.
        assertEquals(folder.getAbsolutePath(), pref(open(), R.string.photos_save_location).getSummary());
    }

    @Test
    public void colourRowsPickStoreAndRepaint() {
        SettingsFragment fragment = open();
        // Defaults: black text and a red border.
        assertEquals(Color.BLACK, swatch(fragment, R.string.pref_text_color));
        assertEquals(Color.RED, swatch(fragment, R.string.pref_border_color));

        // Text colour: touch the top right of the saturation/value square (full colour of hue 0), OK.
        row(fragment, R.string.pref_text_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // x = 10000 lies past the square's width, so the pick lands on its right edge.
        touch(picker, 10000, 0);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertFalse(picker.isShowing());
        // OK stores the picked colour and repaints the swatch without reopening the screen.
        assertEquals(Color.RED, Prefs.getInt(activity, "text_color", 0));
        assertEquals(Color.RED, swatch(fragment, R.string.pref_text_color));
        // Opened again, the picker starts from the stored colour: OK untouched keeps it.
        row(fragment, R.string.pref_text_color).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, Prefs.getInt(activity, "text_color", 0));

        // Border colour: touch the bottom (black), Cancel.
        row(fragment, R.string.pref_border_color).performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        // y = 10000 lies past the square's bottom.
        touch(picker, 0, 10000);
        press(picker, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(picker.isShowing());
        // Cancel writes nothing, so the -1 fallback returns and the swatch stays red.
        assertEquals(-1, Prefs.getInt(activity, "border_color", -1));
        assertEquals(Color.RED, swatch(fragment, R.string.pref_border_color));
    }

    private void touch(AlertDialog picker, float x, float y) {
        // Idling first lets the dialog lay out its views.
        ShadowLooper.idleMainLooper();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A lone ACTION_DOWN at (x, y), with event time 0, is the whole gesture; the asserts show
        // the picker takes a colour from it.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void borderAndTextRowsStoreAndShowSummaries() {
        SettingsFragment fragment = open();
        SwitchPreference border = pref(fragment, R.string.pref_border_enable);
        Preference borderColor = pref(fragment, R.string.pref_border_color);
        assertTrue(borderColor.isVisible());
        // Turning the border off stores false, unchecks the switch and hides the border colour
        // row. callChangeListener alone leaves isChecked as it was, so the listener does the
        // unchecking.
        border.callChangeListener(false);
        assertFalse(Prefs.getBoolean(activity, "showborder", true));
        assertFalse(border.isChecked());
        assertFalse(borderColor.isVisible());
        border.callChangeListener(true);
        assertTrue(Prefs.getBoolean(activity, "showborder", false));
        assertTrue(borderColor.isVisible());

        ListPreference size = pref(fragment, R.string.pref_text_size);
        // The default summary reads 6 pt. After a change the listener writes a differently worded
        // summary, while reopening shows the pt form again.
        assertEquals("Text Size: 6 pt", size.getSummary());
        size.callChangeListener("10");
        // The list value arrives as a string and is stored as an int.
        assertEquals(10, Prefs.getInt(activity, "txtsize", 0));
        assertEquals("Text Size: 10(in points)", size.getSummary());

        EditTextPreference text = pref(fragment, R.string.pref_text_on);
        // Before any text is set the summary is a fixed label; afterwards it shows the text.
        assertEquals("Text On Photo", text.getSummary());
        text.callChangeListener("Jane Doe");
        assertEquals("Jane Doe", Prefs.getString(activity, "txt", null));
        assertEquals("Jane Doe", text.getSummary());

        SwitchPreference place = pref(fragment, R.string.txt_location);
        // txton true puts the text at the bottom, and false at the top.
        assertEquals("on bottom", place.getSummary());
        place.callChangeListener(false);
        assertFalse(Prefs.getBoolean(activity, "txton", true));
        assertEquals("on top", place.getSummary());
        place.callChangeListener(true);
        assertTrue(Prefs.getBoolean(activity, "txton", false));
        assertEquals("on bottom", place.getSummary());
    }

    @Test
    public void valuesSurviveLeavingAndReopening() {
        SettingsFragment fragment = open();
        // Every kind of row is changed once, including a colour picked with OK.
        sizeDialog(fragment, "300", "400", DialogInterface.BUTTON_POSITIVE);
        pref(fragment, R.string.photo_quality).callChangeListener(55);
        pref(fragment, R.string.pref_border_enable).callChangeListener(false);
        pref(fragment, R.string.pref_text_size).callChangeListener("12");
        pref(fragment, R.string.pref_text_on).callChangeListener("Jane Doe");
        pref(fragment, R.string.txt_location).callChangeListener(false);
        row(fragment, R.string.pref_text_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        touch(picker, 10000, 0);
        press(picker, DialogInterface.BUTTON_POSITIVE);

        back();
        // Reopening builds a new fragment, so everything below is read back from Prefs.
        fragment = open();
        assertEquals("Passport photo size: 300x400 (in pixels)", pref(fragment, R.string.photo_size).getSummary());
        SeekBarPreference quality = pref(fragment, R.string.photo_quality);
        assertEquals(55, quality.getValue());
        assertEquals("Passport photo saving quality is: 55%", quality.getSummary());
        assertFalse(((SwitchPreference) pref(fragment, R.string.pref_border_enable)).isChecked());
        assertFalse(pref(fragment, R.string.pref_border_color).isVisible());
        assertEquals("Text Size: 12 pt", pref(fragment, R.string.pref_text_size).getSummary());
        // The list preference's own value is restored, not just its summary.
        assertEquals("12", ((ListPreference) pref(fragment, R.string.pref_text_size)).getValue());
        assertEquals("Jane Doe", pref(fragment, R.string.pref_text_on).getSummary());
        SwitchPreference place = pref(fragment, R.string.txt_location);
        assertFalse(place.isChecked());
        assertEquals("on top", place.getSummary());
        assertEquals(Color.RED, swatch(fragment, R.string.pref_text_color));
    }

    @Test
    public void changedPhotoSizeReachesTheEditorFrame() {
        TouchImageView editor = activity.findViewById(R.id.imgView);
        // The default frame is not square.
        assertTrue(editor.getRectW() != editor.getRectH());

        sizeDialog(open(), "300", "300", DialogInterface.BUTTON_POSITIVE);
        back();
        // Looked up again after back, so the check reads the view the activity now holds.
        editor = activity.findViewById(R.id.imgView);
        assertTrue(editor.getRectW() > 0);
        // A 300x300 size gives a square frame of nonzero width.
        assertEquals(editor.getRectW(), editor.getRectH());
    }
}
