package com.quanotra.formphoto.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.dialog.BaseDialogFragment;
import com.quanotra.basemodule.util.Dialogs;
import com.quanotra.formphoto.R;

/**
 * Dialog asking for photo width and height; the fields are filled in when the dialog is built.
 */
public class ChoosePhotoSizeDialog extends BaseDialogFragment {

    public AppCompatTextView errorText = null;

    public AppCompatEditText widthEdit = null;

    public AppCompatEditText heightEdit = null;

    @Override
    public void buildDialog(AlertDialog.Builder builder) {
        View viewLayout = getLayoutInflater().inflate(R.layout.choose_photo_size, null, false);
        builder.setView(viewLayout);

        errorText = (AppCompatTextView) viewLayout.findViewById(R.id.tvError);
        widthEdit = (AppCompatEditText) viewLayout.findViewById(R.id.etWidth);
        heightEdit = (AppCompatEditText) viewLayout.findViewById(R.id.etHeight);
    }

    public void showStatus(String status, AppCompatTextView text) {
        // The same message goes both to the given text view and to a toast.
        text.setText(status);
        Dialogs.showToast(getContext(), status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Falls back to 240 x 320 when no size has been saved. Any RuntimeException here is
            // swallowed, so the dialog still opens with the fields as they are.
            int width = Prefs.getInt(hostContext, "pic_width", 240);
            int height = Prefs.getInt(hostContext, "pic_height", 320);

            widthEdit.setText(width);
            heightEdit.setText(height);
        } catch (RuntimeException rex) {
            // ignore
        }
    }

}
