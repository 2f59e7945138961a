/*
 * Re-exports the module's one bool resource id as a constant of this class.
 */
package com.quanotra.basemodule;

/**
 * The base module's bool resource ids.
 */
public final class BoolRes {
    public static final int is_tablet = R.bool.is_tablet;
}
