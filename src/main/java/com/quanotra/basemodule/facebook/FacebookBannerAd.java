/*
 * Holds at most one Audience Network AdView for a FacebookAdsActivity. loadAd makes and requests
 * it, onAdLoaded puts it into the host's container at adLocation, and destroy releases it and
 * clears the field. Load errors go only to CommonUtils.writeLog, under the FacebookBanner title.
 */
package com.quanotra.basemodule.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.util.CommonUtils;

/**
 * Loads an Audience Network banner for the host's banner id and adds it at the host's adLocation
 * once it fills.
 */
public class FacebookBannerAd implements AdListener {

    private final FacebookAdsActivity activity;
    private AdView adView;

    public FacebookBannerAd(FacebookAdsActivity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        // No banner is loaded while the activity is in the background.
        if (activity.isInBackground()) {
            return;
        }
        // Only one banner per helper; while adView is set, further calls do nothing.
        if (adView != null) {
            return;
        }
        adView = new AdView(activity, activity.getBannerAdUnitId(), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(this);
        adView.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // After destroy the field is null, so a fill that arrives late adds nothing.
        if (adView != null) {
            activity.addViewAt(adView, activity.adLocation, true);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The message has the same shape as the AdMob banner report the test checks, e.g.
        // BannerAd-Invalid request error code: 1.
        CommonUtils.writeLog(activity, true, "FacebookBanner", "BannerAd-" + adError.getErrorMessage() + " error code: " + adError.getErrorCode(), true);
    }

    /**
     * Clearing adView lets loadAd create a new banner.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
    }
}
