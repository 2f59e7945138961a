// Stand-in for AdColony's AdColonyInterstitial: showing it opens and closes it again at once,
// after which it is spent (expired).
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean expired;
    private boolean destroyed;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Destroys the ad: it can no longer be shown.
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * Whether the ad is expired, which a shown ad is.
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * Shows the ad: the listener hears onOpened and onClosed at once, then onExpiring, as the
     * shown ad is spent. An expired or destroyed ad shows nothing.
     */
    public void show() {
        // Returns nothing here, where the real AdColonyInterstitial.show reports with a boolean
        // whether the ad was shown.
        if (expired || destroyed) {
            return;
        }
        expired = true;
        listener.onOpened(this);
        listener.onClosed(this);
        listener.onExpiring(this);
    }
}
