/*
 * Builds the settings screen from the preference XML and wires each entry to a handler. Each
 * handler writes the chosen value into Prefs under a fixed key and refreshes its summary. Most
 * change listeners return false, so the library does not apply the new value itself, and the
 * handler sets the widget state by hand. The color entries open a picker dialog seeded from Prefs,
 * and photo size goes through a custom dialog. updatePreferenceSummaries runs last because it
 * reads the preference fields assigned above and loads each stored value, or its default, into
 * them.
 */
package com.quanotra.formphoto.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.util.Dialogs;
import com.quanotra.formphoto.R;
import com.quanotra.formphoto.dialog.ChoosePhotoSizeDialog;
import com.quanotra.formphoto.comp.ColorPickerPreference;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Application settings. Allows to change:
 * - width and height of saved photo
 * - text to be displayed on photo,
 * - size of text
 * - color of text
 * - location of text (top or bottom)
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    private ListPreference textSizePreference;
    private Preference photoSizePreference;
    private EditTextPreference textOnPreference;
    private SwitchPreference borderEnablePreference;
    private ColorPickerPreference textColorPreference;
    private ColorPickerPreference borderColorPreference;
    private SwitchPreference textLocationPreference;
    /**
     * Set in onCreatePreferences and used later by every handler, so it is null before that call.
     */
    Context context;
    private SeekBarPreference qualityPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference, rootKey);
        getActivity().setTitle("Photo Preferences");
        context = getContext();

        /* Photo size */
        photoSizePreference = findPreference(getString(R.string.photo_size));
        // Returning true marks the click as handled after the size dialog opens.
        photoSizePreference.setOnPreferenceClickListener(preference -> {
            showPhotoSizeDialog();
            return true;
        });

        /* Photo quality */
        qualityPreference = findPreference(getString(R.string.photo_quality));
        qualityPreference.setShowSeekBarValue(true);
        // Returns true for a value it keeps, so the library applies newValue as well as the copy
        // written to Prefs below; a raised value returns false, so the bar stays at 20.
        qualityPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // The seek bar hands over an Integer, and toString followed by parseInt turns it back
            // into an int.
            int progress = Integer.parseInt(newValue.toString());
            // For example, 15 is stored as 20 and the summary shows 20%; 20 itself is kept.
            if (progress < 20) {
                Dialogs.showToast(context, "Photo quality can not less than 20%");
                qualityPreference.setValue(20);
                qualityPreference.setDefaultValue(20);
                progress = 20;
            }
            qualityPreference.setSummary("Passport photo saving quality is: " + progress + "%");
            Prefs.putInt(context, "quality", progress);
            return progress == Integer.parseInt(newValue.toString());
        });


        /* Folder to save photo */
        Preference photosLocationPreference = findPreference(getString(R.string.photos_save_location));
        // The path is used only as summary text: the external storage root with the app name
        // appended. No folder is created here.
        String saveLoc = Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name);
        File photosFolder = new File(saveLoc);
        photosLocationPreference.setSummary(photosFolder.getAbsolutePath());

        // These are the fallback colors when Prefs holds none yet: black for text and red for the
        // border.
        int textClr = getResources().getColor(android.R.color.black);
        int borderClr = Color.RED;

        /* setup color picker and background of color preference */
        textColorPreference = findPreference(getString(R.string.pref_text_color));
        setupColorPicker(textColorPreference, "Text Color", "text_color", textClr);

        borderColorPreference = findPreference(getString(R.string.pref_border_color));
        setupColorPicker(borderColorPreference, "Border Color", "border_color", borderClr);

        /* Border visibility (Show/Hide) */
        borderEnablePreference = findPreference(getString(R.string.pref_border_enable));
        // The return of false stops the library from applying newValue, so setChecked applies it
        // here. The border color row is visible only while the switch is on.
        borderEnablePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean visibility = Boolean.parseBoolean(newValue.toString());
            borderColorPreference.setVisible(visibility);
            borderEnablePreference.setChecked(visibility);
            Prefs.putBoolean(context, "showborder", visibility);
            return false;
        });

        /* Size of text */
        textSizePreference = findPreference(getString(R.string.pref_text_size));
        textSizePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // ListPreference values are strings, so each entry value must parse as an integer or
            // parseInt throws NumberFormatException.
            Prefs.putInt(context, "txtsize", Integer.parseInt(newValue.toString()));
            textSizePreference.setSummary("Text Size: " + newValue + "(in points)");
            // The listener returns false, so the list's value is set here by hand.
            textSizePreference.setValue(newValue.toString());
            textSizePreference.setDefaultValue(newValue.toString());
            return false;
        });

        /* Default text to be printed on photo */
        textOnPreference = findPreference(getString(R.string.pref_text_on));
        textOnPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // The typed text is saved and becomes the summary. Because the listener returns false,
            // the library does not store it.
            Prefs.putString(context, "txt", newValue.toString());
            textOnPreference.setSummary(newValue.toString());
            return false;
        });

        /* Location of text (top / bottom) */
        textLocationPreference = findPreference(getString(R.string.txt_location));
        textLocationPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // True means the text goes on the bottom and false means on top, matching the summary
            // below.
            boolean value = Boolean.parseBoolean(newValue.toString());
            textLocationPreference.setChecked(value);
            Prefs.putBoolean(context, "txton", value);
            textLocationPreference.setSummary(value ? "on bottom" : "on top");
            return false;
        });
        // This must run after every field above is assigned, because it writes into each of them.
        updatePreferenceSummaries();
    }

    private void setupColorPicker(ColorPickerPreference preference, String title, final String preferenceKey, int dfltClr) {
        /* setup color picker and background of color preference */
        final int color = Prefs.getInt(context, preferenceKey, dfltClr);
        preference.setOnPreferenceClickListener(clicked -> {
            AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(context, Prefs.getInt(context, preferenceKey, color),
                    new ColorPickerCallback(this, preferenceKey, preference));
            colorPickerDialog.show();
            // Returning false after showing the dialog lets the library's default click handling
            // continue.
            return false;
        });
        preference.setTitleText(title);
        // The swatch shows the stored color, or dfltClr when nothing is stored.
        preference.setColor(Prefs.getInt(context, preferenceKey, color));
    }

    /**
     * Shows dialog to change photo size
     */
    private void showPhotoSizeDialog() {
        final ChoosePhotoSizeDialog sizeDialog = new ChoosePhotoSizeDialog();

        sizeDialog.show(context, null, null, (which, result) -> {
            // Only BUTTON_POSITIVE goes on to validation and saving; every other button leaves
            // Prefs unchanged.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;   // cancelled, exit
            }

            // validate width
            Editable editable = sizeDialog.widthEdit.getText();
            // An empty field shows an error and returns without saving. Width is checked first, so
            // when both are empty only the width error appears.
            if (editable == null || editable.toString().isEmpty()) {
                sizeDialog.showStatus("Width can not be empty", sizeDialog.errorText);
                return;
            }

            // now validate height
            editable = sizeDialog.heightEdit.getText();
            if (editable == null || editable.toString().isEmpty()) {
                sizeDialog.showStatus("Height can not be empty", sizeDialog.errorText);
                return;
            }

            // Only emptiness is checked above, so parseInt throws NumberFormatException on any
            // other text that is not an int.
            int newWidth = Integer.parseInt(sizeDialog.widthEdit.getText().toString());
            int newHeight = Integer.parseInt(sizeDialog.heightEdit.getText().toString());

            // For example, 300 and 400 are stored under pic_width and pic_height and shown as
            // 300x400.
            Prefs.putInt(getContext(), "pic_width", newWidth);
            Prefs.putInt(getContext(), "pic_height", newHeight);
            photoSizePreference.setSummary("Passport photo size: " + newWidth + "x" + newHeight + " (in pixels)");
        });
    }

    /**
     * Displays summaries for user preferences, initially loaded from storage and current application preferences.
     */
    private void updatePreferenceSummaries() {
        // With nothing stored, the summary reads 240x320.
        int picWidth = Prefs.getInt(context, "pic_width", 240); // default value
        int picHeight = Prefs.getInt(context, "pic_height", 320);
        photoSizePreference.setSummary("Passport photo size: " + picWidth + "x" + picHeight + " (in pixels)");

        int quality = Prefs.getInt(context, "quality", 90);
        qualityPreference.setSummary("Passport photo saving quality is: " + quality + "%");
        // Setting both the default and the value opens the seek bar at the stored quality, or at
        // 90 when none is stored.
        qualityPreference.setDefaultValue(quality);
        qualityPreference.setValue(quality);

        // Falls back to 6 when no size is stored.
        int textSize = Prefs.getInt(context, "txtsize", 6);
        textSizePreference.setSummary("Text Size: " + textSize + " pt");
        textSizePreference.setValue(String.valueOf(textSize));

        String textToShowOnPhoto = Prefs.getString(context, "txt", "Text On Photo");
        textOnPreference.setSummary(textToShowOnPhoto);
        textOnPreference.setDefaultValue(textToShowOnPhoto);

        // Defaults to true, which the summary shows as on bottom.
        boolean show = Prefs.getBoolean(context, "txton", true);
        textLocationPreference.setChecked(show);
        textLocationPreference.setSummary(show ? "on bottom" : "on top");

        boolean showBorder = Prefs.getBoolean(context, "showborder", true);
        // Hides the border color row when the saved border setting is off.
        borderColorPreference.setVisible(showBorder);
    }
}
