package com.quanotra.basemodule.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.quanotra.basemodule.prefs.Prefs;

/**
 * All stores links for the vendor, apps etc.
 */
public class StoreLinks
{
    public static boolean isBlackBerry() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        // && binds before ||, so this is true for RIM on qnx, or for any device whose brand is
        // BlackBerry.
        if (System.getProperty("os.name").equals("qnx") && manufacturer.equalsIgnoreCase("RIM") || brand.equalsIgnoreCase("BlackBerry")) {
            return true;
        }

        return false;
    }

    /**
     * Obtain the vendor uri, for BB and googlePlay associated with it's vendor id.
     */
    public static Uri getVendorUri(Context ctx) {
        String uri;
        if (isBlackBerry()) {
            uri = "http://appworld.blackberry.com/webstore/vendor/" + Prefs.getInt(ctx, BB_VENDOR_ID, -1);
        } else {
            uri = "https://play.google.com/store/apps/developer?id=" + Prefs.getString(ctx, PLAY_VENDOR_ID, "Example Studio");
        }

        return Uri.parse(uri);
    }

    /**
     * App uri in the store. On BlackBerry the app id depends on whether the free or the paid
     * version is set; on Google Play the package name is used.
     */
    public static Uri getAppUri(Context context) {
        String uri;
        if (isBlackBerry()) {
            int appId;
            // The literal "KEY_Free" key defaults to true, so the free id is used unless it was
            // stored as false.
            boolean isFree = Prefs.getBoolean(context, "KEY_Free", true);
            if (isFree) {
                appId = Prefs.getInt(context, KEY_FREE_ID, -1);
            } else {
                appId = Prefs.getInt(context, KEY_PAID_ID, -1);
            }
            uri = "http://appworld.blackberry.com/webstore/content/" + appId;
        } else {
            // Google Play needs no stored id, because the package name identifies the app.
            uri = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }

        return Uri.parse(uri);
    }

    public static Uri getStoreAppUri(Context context) {
        String uri;

        if (isBlackBerry()) {
            int appId = Prefs.getInt(context, BB_VENDOR_ID, -1);
            uri = "http://appworld.blackberry.com/webstore/content/" + appId;
        } else {
            uri = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }

        return Uri.parse(uri);
    }

    /**
     * Preference keys read through Prefs.
     */
    public static final String BB_VENDOR_ID = "BB_VENDOR_ID";
    public static final String PLAY_VENDOR_ID = "PLAY_VENDOR_ID";
    public static final String KEY_FREE_ID = "KEY_FREE_ID";
    public static final String KEY_PAID_ID = "KEY_PAID_ID";
}
