/*
 * Re-exports the base module's string resource ids as constants, each under the name of its
 * R.string field, so callers can use them without importing R.
 */
package com.quanotra.basemodule;

/**
 * The base module's string resource ids.
 */
public final class StringRes {
    /**
     * The test hosts return this same string from getAppName, through R.string.app_name.
     */
    public static final int app_name = R.string.app_name;
    public static final int btn_settings = R.string.btn_settings;
    public static final int internet_connection_error_msg = R.string.internet_connection_error_msg;
    public static final int internet_connection_error_title = R.string.internet_connection_error_title;
    /**
     * The permission and share texts are split into numbered resources, line1 and line2 for
     * permission and line1 to line4 for share, each a separate id.
     */
    public static final int msg_permission_gps = R.string.msg_permission_gps;
    public static final int msg_permission_line1 = R.string.msg_permission_line1;
    public static final int msg_permission_line2 = R.string.msg_permission_line2;
    public static final int msg_share_line1 = R.string.msg_share_line1;
    public static final int msg_share_line2 = R.string.msg_share_line2;
    public static final int msg_share_line3 = R.string.msg_share_line3;
    public static final int msg_share_line4 = R.string.msg_share_line4;
    public static final int ooops_btn_error_text = R.string.ooops_btn_error_text;
    public static final int ooops_error_msg1 = R.string.ooops_error_msg1;
    public static final int ooops_error_msg2 = R.string.ooops_error_msg2;
    public static final int rate_app = R.string.rate_app;
    public static final int review_btn_later = R.string.review_btn_later;
    public static final int review_msg1 = R.string.review_msg1;
    public static final int review_msg2 = R.string.review_msg2;
    public static final int review_title = R.string.review_title;
    public static final int title_permision_req = R.string.title_permision_req;
}
