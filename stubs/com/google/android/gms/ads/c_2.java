// Stand-in for AdMob's AdListener (named c_2 by its callers): the events of a banner or an
// interstitial; each does nothing until a subclass overrides it.
package com.google.android.gms.ads;

public abstract class c_2 {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(n loadAdError) {
    }

    public void onAdLoaded() {
    }
}
