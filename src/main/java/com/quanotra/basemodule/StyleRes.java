/*
 * Re-exports the module's single style resource id as a constant of this class.
 */
package com.quanotra.basemodule;

/**
 * The base module's style resource ids.
 */
public final class StyleRes {
    public static final int MyDialogTheme = R.style.MyDialogTheme;
}
