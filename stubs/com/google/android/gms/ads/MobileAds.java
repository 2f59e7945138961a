// Stand-in for AdMob's MobileAds entry point: initialization reports back after a post to the
// main looper, and the request configuration is kept for the process.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static RequestConfiguration requestConfiguration;

    /**
     * Nothing needs setting up here, so the listener hears at once after a post to the main looper.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // The context is ignored here, unlike AdMob, which uses it to start the SDK and calls back
        // only once its adapters report.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * Replaces the configuration every later request of the process is made under.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
