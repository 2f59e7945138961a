// Stand-in for AdColony's AdColonyAdViewListener: told whether a banner request filled.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

    /**
     * The request filled with this banner.
     */
    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}
