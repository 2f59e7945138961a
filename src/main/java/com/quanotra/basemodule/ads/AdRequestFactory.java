/*
 * Every call returns a fresh AdRequest built with the builder's defaults and no extra settings.
 */
package com.quanotra.basemodule.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob request that the banner and full-screen helpers load.
 */
public class AdRequestFactory {

    public static AdRequest create(Activity activity) {
        return new AdRequest.Builder().build();
    }
}
