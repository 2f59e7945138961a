/*
 * Builds AppCompat alert dialogs from button resource ids kept in fields: the setters change the
 * fields, and showDialog copies them into a new AlertDialog.Builder on each call. getInstance
 * hands out one shared builder and create a private one; both start with OK and Cancel and with
 * cancelable true. All buttons report to the same DialogListener.
 */
package com.quanotra.basemodule.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows an AppCompat alert dialog with a title, a message and up to three buttons. Each button
 * closes the dialog and passes its `which` to the listener; a null listener just closes.
 */
public class AlertBuilder {

    /**
     * Shared by every getInstance caller, so setButtons or setCancelable on it changes every later
     * dialog shown through it; a one-off setup should use create.
     */
    private static final AlertBuilder instance = new AlertBuilder();

    /**
     * String resource ids of the buttons; -1 leaves a button out. OK and Cancel by default.
     */
    private int positive = android.R.string.ok;
    private int negative = android.R.string.cancel;
    private int neutral = -1;

    /**
     * Read on each showDialog, so a change affects only dialogs shown afterwards.
     */
    private boolean cancelable = true;

    /**
     * The shared builder with the default buttons.
     */
    public static AlertBuilder getInstance() {
        return instance;
    }

    /**
     * A new builder with the default buttons, to set up before showing.
     */
    public static AlertBuilder create() {
        return new AlertBuilder();
    }

    /**
     * String resource ids of the positive, negative and neutral buttons; -1 for none.
     */
    public void setButtons(int positive, int negative, int neutral) {
        this.positive = positive;
        this.negative = negative;
        this.neutral = neutral;
    }

    /**
     * When false, back and touches outside do not close the dialog: only a button does.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Shows the dialog through showDialog with the builder's current buttons and cancel setting.
     */
    public void show(Context context, String title, String message, DialogListener listener) {
        showDialog(context, title, message, listener);
    }

    /**
     * Builds and shows the dialog on the context, which must be an activity with an AppCompat
     * theme.
     */
    public void showDialog(Context context, String title, String message, DialogListener listener) {
        // One listener serves all three buttons; the which value tells them apart, e.g.
        // DialogInterface.BUTTON_NEGATIVE for Cancel. No cancel listener is set, so closing with
        // back or an outside touch never reaches the listener.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (listener != null) {
                listener.onResult(which, dialog);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // -1 marks a missing button: setButtons(android.R.string.ok, -1, -1) gives a dialog with
        // OK only.
        if (positive != -1) {
            builder.setPositiveButton(positive, onClick);
        }
        if (negative != -1) {
            builder.setNegativeButton(negative, onClick);
        }
        if (neutral != -1) {
            builder.setNeutralButton(neutral, onClick);
        }
        // The dialog is not returned, so callers hear of it only through the listener.
        builder.show();
    }
}
