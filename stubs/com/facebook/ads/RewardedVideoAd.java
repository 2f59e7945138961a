// Stand-in for Audience Network's RewardedVideoAd: a load with a placement id fills after a post
// to the main looper, one without fails with code 1; showing a loaded ad closes it again at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener hears after a post to the main looper: onAdLoaded when a placement id is set,
     * else onError with code 1. A destroyed ad hears nothing.
     */
    @Override
    public void loadAd() {
        final boolean fills = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            loaded = fills;
            if (adListener == null) {
                return;
            }
            if (fills) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, new AdError(1, "No placement id"));
            }
        });
    }

    /**
     * Whether an ad is loaded and not shown yet.
     */
    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad, which closes again at once: the ad is spent and the listener hears
     * onRewardedVideoClosed. Without a loaded ad nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            // The real SDK also reports the impression and, on a watched video,
            // onRewardedVideoCompleted before the close, but here only the close is heard, so no
            // reward callback ever comes.
            adListener.onRewardedVideoClosed();
        }
    }

    /**
     * Pending loads are dropped and a loaded ad is let go.
     */
    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
