/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each call looks the
 * file up again through the context, and writes use apply, so the in-memory copy changes at once
 * and the disk write happens in the background. getCount builds a counter on top of getInt and
 * putInt.
 */
package com.quanotra.basemodule.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the base module and the app, kept in a preferences file of their own, apart from the
 * default file that the preference screen writes.
 */
public class Prefs {

    private static final String FILE_NAME = "basemodule_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int dflt) {
        return prefs(context).getInt(key, dflt);
    }

    public static void putInt(Context context, String key, int value) {
        // apply returns before the disk write, yet a getInt right after it already sees the new
        // value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String dflt) {
        return prefs(context).getString(key, dflt);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean dflt) {
        return prefs(context).getBoolean(key, dflt);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the count stored under key (dflt the first time) and stores it plus one, so calls
     * return dflt, dflt + 1, dflt + 2, and so on.
     */
    public static int getCount(Context context, String key, int dflt) {
        int count = getInt(context, key, dflt);
        // At Integer.MAX_VALUE the stored next value wraps around to Integer.MIN_VALUE.
        putInt(context, key, count + 1);
        return count;
    }
}
