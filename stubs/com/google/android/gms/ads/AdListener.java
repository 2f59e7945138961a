// Stand-in for AdMob's AdListener: the events of a banner or an interstitial; each does nothing
// until a subclass overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
