// Stand-in for AdMob's InterstitialAd: a load with an ad unit id fills after a post to the main
// looper, one without fails with code 1; showing a loaded ad closes it again at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /**
     * Sets the ad unit id.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Sets the listener.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads an ad; isLoading() is true until the listener hears, after a post to the main looper.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        // AdMob throws IllegalStateException when loadAd comes before the ad unit id is set, but
        // this stub reports it through onAdFailedToLoad with code 1 instead.
        final boolean fills = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = fills;
            if (adListener == null) {
                return;
            }
            if (fills) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(1));
            }
        });
    }

    /**
     * Whether an ad is loaded and not shown yet.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Whether a load is under way.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows the loaded ad, which closes again at once: the ad is spent and the listener hears
     * onAdClosed. Without a loaded ad nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
