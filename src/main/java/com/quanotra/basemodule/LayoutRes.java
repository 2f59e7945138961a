/*
 * Re-exports the layout resource ids of the module's R as constants of this class.
 */
package com.quanotra.basemodule;

/**
 * The base module's layout resource ids.
 */
public final class LayoutRes {
    /**
     * Each constant has the same name as its R.layout field.
     */
    public static final int activity_log = R.layout.activity_log;
    public static final int log_list_item = R.layout.log_list_item;
    public static final int module_content_main = R.layout.module_content_main;
    public static final int module_exception_handler = R.layout.module_exception_handler;
    public static final int module_main_nav_activity = R.layout.module_main_nav_activity;
    public static final int module_nativead_loading_screen = R.layout.module_nativead_loading_screen;
    public static final int module_nativead_main = R.layout.module_nativead_main;
}
