/*
 * Keeps one RewardedVideoAd for the host's interstitial id. loadAd creates it on first use and
 * requests it, the show methods display it once it is loaded, and closing it starts the next load
 * through onRewardedVideoClosed. Two separate Prefs counters, keyed by the class name plus a
 * suffix, decide whether a show call displays anything. destroy releases the ad and clears the
 * field.
 */
package com.quanotra.basemodule.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.util.CommonUtils;

/**
 * Serves the host's full-screen slot with an Audience Network rewarded video. Once a shown ad
 * closes, the next one is loaded.
 */
public class FacebookRewardedAd implements RewardedVideoAdListener {

    private final FacebookAdsActivity activity;
    private RewardedVideoAd rewardedAd;

    public FacebookRewardedAd(FacebookAdsActivity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        // Same rule as the banner: no request while the host is in the background.
        if (activity.isInBackground()) {
            return;
        }
        if (rewardedAd == null) {
            // Made once per helper and reused; this object is its listener, so closes and errors
            // come back here.
            rewardedAd = new RewardedVideoAd(activity, activity.getInterstitialAdUnitId());
            rewardedAd.setAdListener(this);
        }
        // No new request is made while an ad is loaded and not shown.
        if (rewardedAd.isAdLoaded()) {
            return;
        }
        rewardedAd.loadAd();
    }

    /**
     * Shows when afterCount is 0 or the stored counter is a multiple of it, as
     * FullScreenAdHelper.showAdAfterCount. The counter starts at 0 and grows by one per call, so
     * with 3 the ad shows at calls 1, 4 and 7. Nothing shows while no ad is loaded.
     */
    public void showAdAfterCount(final int afterCount) {
        if (rewardedAd == null) {
            // This only starts a load; show below displays something only if the ad already
            // reports isAdLoaded.
            loadAd();
        }
        // getCount also stores count + 1, so every call moves the counter on, even when no ad is
        // loaded and nothing shows.
        int count = Prefs.getCount(activity, FacebookRewardedAd.class.getName() + "FULL_SCR_AFTER", 0);
        // Testing afterCount == 0 first keeps the modulo from dividing by zero.
        if (afterCount == 0 || count % afterCount == 0) {
            show();
        }
    }

    /**
     * Runs only while the host's fullScreenLoading is set. Placements 0 and 1 always show;
     * otherwise the stored on-back counter must be a multiple of adPlacement.
     */
    public void showAdOnBack() {
        if (!activity.fullScreenLoading) {
            return;
        }
        // The counter moves on only past the fullScreenLoading check, but it does so for every
        // placement, including 0 and 1.
        int count = Prefs.getCount(activity, FacebookRewardedAd.class.getName() + "FULL_SCR_ONBACK_AFTER", 0);
        int adPlacement = activity.adPlacement;
        // With adPlacement 3 the counted backs get 0, 1, 2, 3, so the ad shows on the first and
        // fourth and then every third.
        if (adPlacement == 0 || adPlacement == 1 || count % adPlacement == 0) {
            show();
        }
    }

    /**
     * Returns quietly when no ad is loaded, so a counted call can pass with nothing shown.
     */
    private void show() {
        if (rewardedAd != null && rewardedAd.isAdLoaded()) {
            rewardedAd.show();
        }
    }

    /**
     * Nothing to do here: show checks isAdLoaded itself.
     */
    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        CommonUtils.writeLog(activity, true, "FacebookRewarded", "FS-" + adError.getErrorMessage() + " error code: " + adError.getErrorCode(), true);
    }

    @Override
    public void onRewardedVideoClosed() {
        // A closed ad is no longer loaded, so loadAd requests the next one; the test sees it
        // loaded again after idling the looper.
        loadAd();
    }

    /**
     * Clearing rewardedAd lets loadAd create a new one.
     */
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        rewardedAd = null;
    }
}
