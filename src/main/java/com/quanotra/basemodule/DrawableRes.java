/*
 * Re-exports two drawable resource ids of the module's R as constants of this class.
 */
package com.quanotra.basemodule;

/**
 * The base module's drawable resource ids.
 */
public final class DrawableRes {
    public static final int log_error = R.drawable.log_error;
    public static final int log_msg = R.drawable.log_msg;
}
