// Stand-in for AdColony's AdColonyInterstitialListener: the events of an interstitial; each but
// the fill does nothing until a subclass overrides it.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    /**
     * The request filled with this interstitial.
     */
    public abstract void h(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    /**
     * The ad opened.
     */
    public void c(AdColonyInterstitial ad) {
    }

    /**
     * The ad closed.
     */
    public void d(AdColonyInterstitial ad) {
    }

    /**
     * The ad expires: it can no longer be shown.
     */
    public void e(AdColonyInterstitial ad) {
    }

    /**
     * The user left the application from the ad.
     */
    public void g(AdColonyInterstitial ad) {
    }
}
