// Stand-in for AdMob's InterstitialAd (named m by its callers): a load with an ad unit id fills
// after a post to the main looper, one without fails with code 1; showing a loaded ad closes it
// again at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class m {

    private String adUnitId;
    private c_2 adListener;
    private boolean loaded;
    private boolean loading;

    public m(Context context) {
    }

    /**
     * Sets the ad unit id.
     */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Sets the listener.
     */
    public void a(c_2 adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads an ad; d() is true until the listener hears, after a post to the main looper.
     */
    public void a(AdRequest request) {
        loading = true;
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
                adListener.onAdFailedToLoad(new n(1));
            }
        });
    }

    /**
     * Whether an ad is loaded and not shown yet.
     */
    public boolean c() {
        return loaded;
    }

    /**
     * Whether a load is under way.
     */
    public boolean d() {
        return loading;
    }

    /**
     * Shows the loaded ad, which closes again at once: the ad is spent and the listener hears
     * onAdClosed. Without a loaded ad nothing happens.
     */
    public void e() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
