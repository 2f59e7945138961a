/*
 * Builds a dialog that asks for a photo width and height in two edit fields, prefilled from saved
 * preferences, with a text view for errors. The three view fields stay null until buildDialog has
 * run, so callers can read them only after the dialog is built.
 */
package com.quanotra.formphoto.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.dialog.BaseDialogFragment;
import com.quanotra.basemodule.util.Dialogs;
import com.quanotra.formphoto.R;

public class ChoosePhotoSizeDialog extends BaseDialogFragment {

    /**
     * Public so the caller that checks the entered size can write an error into it; it is null
     * before buildDialog.
     */
    public AppCompatTextView errorText = null;

    public AppCompatEditText widthEdit = null;

    public AppCompatEditText heightEdit = null;

    @Override
    public void buildDialog(AlertDialog.Builder builder) {
        // Inflated with no parent because the builder, not a container, holds this view.
        View viewLayout = getLayoutInflater().inflate(R.layout.choose_photo_size, null, false);
        builder.setView(viewLayout);

        errorText = viewLayout.findViewById(R.id.tvError);
        widthEdit = viewLayout.findViewById(R.id.etWidth);
        heightEdit = viewLayout.findViewById(R.id.etHeight);

        // Falls back to 240 x 320 when no size has been saved.
        widthEdit.setText(String.valueOf(Prefs.getInt(getContext(), "pic_width", 240)));
        heightEdit.setText(String.valueOf(Prefs.getInt(getContext(), "pic_height", 320)));
    }

    /**
     * Shows the same message twice: in the given text view, which stays on screen, and as a toast.
     */
    public void showStatus(String status, AppCompatTextView text) {
        text.setText(status);
        Dialogs.showToast(getContext(), status);
    }

}
