/*
 * Shows a preference row with a title string and a color swatch from its own layout. Both values
 * live in fields, so they can be set before or after the row's views exist. The setters update the
 * fields, and update the views too once onBindViewHolder has found them. Each bind reapplies the
 * stored values to the newly bound views.
 */
package com.quanotra.formphoto.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.quanotra.formphoto.R;

public class ColorPickerPreference extends Preference {

    private String text;
    /**
     * Stays 0 until setColor is called, so a bind before that paints the swatch with value 0.
     */
    private int color;

    private View colorView;
    private AppCompatTextView titleView;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_border_color);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.itemView;
        // The assignment throws ClassCastException if the layout puts a view other than an
        // AppCompatTextView under this id.
        titleView = view.findViewById(R.id.prefTvTitle);
        colorView = view.findViewById(R.id.prefColor);

        // The null checks let the layout leave out either view without breaking the bind.
        if (colorView != null) {
            colorView.setBackgroundColor(color);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitleText(String text) {
        this.text = text;
        if (titleView != null)
            titleView.setText(text);
    }

    public void setColor(int color) {
        this.color = color;
        if (colorView != null)
            colorView.setBackgroundColor(color);
    }
}
