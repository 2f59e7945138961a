// Stand-in for the AdColony SDK entry point: configure names the zones of the app, and a request
// for one of those zones fills after a post to the main looper; any other zone is not filled.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static Context appContext;
    private static final Set<String> zoneIds = new HashSet<>();

    /**
     * Keeps the application context for the banner views and replaces the configured zones.
     */
    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        // The app options and app id are ignored here, and nothing is returned, where the real
        // AdColony.configure reports with a boolean whether configuring succeeded.
        appContext = activity.getApplicationContext();
        AdColony.zoneIds.clear();
        AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
    }

    /**
     * The listener hears onRequestFilled with a new interstitial for a configured zone, else
     * onRequestNotFilled, after a post to the main looper.
     */
    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        // Fill depends only on the configured zones, checked at call time, while the real SDK asks
        // its servers and may leave a configured zone unfilled.
        final boolean fills = isConfigured(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }

    /**
     * The listener hears onRequestFilled with a new banner of the given size for a configured
     * zone, else onRequestNotFilled, after a post to the main looper.
     */
    public static void requestAdView(final String zoneId, final AdColonyAdViewListener listener, final AdColonyAdSize size, AdColonyAdOptions options) {
        final boolean fills = isConfigured(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                listener.onRequestFilled(new AdColonyAdView(appContext, size));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }

    private static boolean isConfigured(String zoneId) {
        return zoneId != null && zoneIds.contains(zoneId);
    }
}
