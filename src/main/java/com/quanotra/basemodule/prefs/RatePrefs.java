/*
 * Keeps two keys in the Prefs file: a rated flag, and an action counter that is only ever tested
 * for being above zero. canAsk therefore turns true after the first registerAction and stays true.
 */
package com.quanotra.basemodule.prefs;

import android.content.Context;

/**
 * Whether the user has rated the app, and whether they did something worth asking about (a save
 * or a share) since install.
 */
public class RatePrefs {

    private static final String KEY_RATED = "RATE_RATED";
    private static final String KEY_ACTIONS = "RATE_ACTIONS";

    public static boolean isRated(Context context) {
        return Prefs.getBoolean(context, KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        Prefs.putBoolean(context, KEY_RATED, rated);
    }

    /**
     * Counts one action (a save or a share).
     */
    public static void registerAction(Context context) {
        // The returned count is ignored; only the stored increment matters.
        Prefs.getCount(context, KEY_ACTIONS, 0);
    }

    /**
     * True once at least one action was registered.
     */
    public static boolean canAsk(Context context) {
        return Prefs.getInt(context, KEY_ACTIONS, 0) > 0;
    }
}
