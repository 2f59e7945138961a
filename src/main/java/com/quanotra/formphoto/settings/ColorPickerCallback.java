/*
 * Receives the result of a color picker opened for one preference. Cancel only closes the picker.
 * OK closes it, stores the color under the given key and shows the color on the preference.
 */
package com.quanotra.formphoto.settings;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.formphoto.comp.ColorPickerPreference;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerCallback implements AmbilWarnaDialog.OnAmbilWarnaListener {

    final SettingsFragment owner;
    final ColorPickerPreference preference;
    final String prefKey;

    ColorPickerCallback(SettingsFragment owner, String prefKey, ColorPickerPreference preference) {
        this.owner = owner;
        this.prefKey = prefKey;
        this.preference = preference;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
        dialog.getDialog().dismiss();
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        dialog.getDialog().dismiss();
        // Stores the color through the owner's context field, so the owner must hold a context by
        // the time OK is pressed.
        Prefs.putInt(owner.context, prefKey, color);
        preference.setColor(color);
    }
}
