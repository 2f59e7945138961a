/*
 * Keeps the arguments of show in fields and builds the dialog from them when the fragment manager
 * calls onCreateDialog: title and message first, then the subclass's buildDialog, then OK and
 * Cancel. The listener receives the fragment itself rather than the DialogInterface, so it can
 * read the subclass's state.
 */
package com.quanotra.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog fragment with an optional title and message and OK and Cancel buttons; subclasses add
 * their own content in buildDialog. Either button closes the dialog and passes its `which` to the
 * listener.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * The activity given to show, set before the fragment attaches.
     */
    protected Context hostContext;

    private String title;
    private String message;
    private DialogListener listener;

    /**
     * Called while the dialog is built, after the title and message are set and before the
     * buttons are added.
     */
    public abstract void buildDialog(AlertDialog.Builder builder);

    /**
     * Shows the dialog through the support fragment manager of context, a FragmentActivity. title
     * and message may be null for none.
     */
    public void show(Context context, String title, String message, DialogListener listener) {
        this.hostContext = context;
        this.title = title;
        this.message = message;
        this.listener = listener;
        // The class name is the tag, so each subclass has its own tag; a context that is not a
        // FragmentActivity fails the cast before anything is shown.
        show(((FragmentActivity) context).getSupportFragmentManager(), getClass().getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext is the attached host, the activity passed to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // Buttons are added after buildDialog, so any positive or negative button a subclass sets
        // there is replaced by OK and Cancel; a neutral button it sets stays.
        buildDialog(builder);
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (listener != null) {
                listener.onResult(which, BaseDialogFragment.this);
            }
        };
        builder.setPositiveButton(android.R.string.ok, onClick);
        builder.setNegativeButton(android.R.string.cancel, onClick);
        // create rather than show: the dialog fragment shows the returned dialog itself.
        return builder.create();
    }
}
