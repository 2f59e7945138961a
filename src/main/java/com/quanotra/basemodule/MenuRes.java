/*
 * Re-exports the module's one menu resource id as a constant of this class.
 */
package com.quanotra.basemodule;

/**
 * The base module's menu resource ids.
 */
public final class MenuRes {
    public static final int menu_log_activity = R.menu.menu_log_activity;
}
