/*
 * Re-exports the view ids of the module's R as constants, so code such as AdHostsTest can name
 * views like the top banner box without reaching into R.
 */
package com.quanotra.basemodule;

/**
 * The base module's id resource ids.
 */
public final class IdRes {
    public static final int error = R.id.error;
    public static final int etErrorView = R.id.etErrorView;
    /**
     * flContent holds the host's fragment; the native host test finds a LoadingFragment there.
     */
    public static final int flContent = R.id.flContent;
    public static final int ibSendException = R.id.ibSendException;
    public static final int imgErrorIcon = R.id.imgErrorIcon;
    /**
     * llTop and llBottom are the banner boxes; AdHostsTest.topBox reads llTop and expects the
     * banner as its first child, or no child at all.
     */
    public static final int llBottom = R.id.llBottom;
    public static final int llTop = R.id.llTop;
    public static final int logRecyclerView = R.id.logRecyclerView;
    public static final int logSearchView = R.id.logSearchView;
    public static final int radioGroup = R.id.radioGroup;
    public static final int rbDebug = R.id.rbDebug;
    public static final int rbError = R.id.rbError;
    public static final int tvErrorTitle = R.id.tvErrorTitle;
    public static final int tvLogErrorMsg = R.id.tvLogErrorMsg;
    public static final int tvTitle = R.id.tvTitle;
}
