// Stand-in for AdColony's AdColonyInterstitialListener: the events of an interstitial; each but
// the fill does nothing until a subclass overrides it.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    /**
     * The request filled with this interstitial.
     */
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    /**
     * The ad opened.
     */
    public void onOpened(AdColonyInterstitial ad) {
    }

    /**
     * The ad closed.
     */
    public void onClosed(AdColonyInterstitial ad) {
    }

    /**
     * The ad expires: it can no longer be shown.
     */
    public void onExpiring(AdColonyInterstitial ad) {
    }

    /**
     * The user left the application from the ad.
     */
    public void onLeftApplication(AdColonyInterstitial ad) {
    }
}
