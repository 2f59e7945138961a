package com.quanotra.basemodule.dialog;

/**
 * Hears which button closed a dialog of AlertBuilder or BaseDialogFragment.
 */
public interface DialogListener {

    /**
     * which is the button's DialogInterface.BUTTON_* value; data is the dialog that was shown
     * (the DialogInterface for AlertBuilder, the fragment for BaseDialogFragment).
     */
    void onResult(int which, Object data);
}
