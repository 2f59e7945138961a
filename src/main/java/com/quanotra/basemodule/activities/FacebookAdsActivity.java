/*
 * Runs Audience Network ads on top of MainActivity: banner calls go to FacebookBannerAd, while
 * interstitial, resume and back shows all go to FacebookRewardedAd. onCreate starts the SDKs
 * before calling super.onCreate, so they are initialized before the base layout is built.
 * releaseAds, reached from finish in StartAppAdsActivity and from onDestroy, tears the helpers
 * down only when lastActivityName ends with this activity's name.
 */
package com.quanotra.basemodule.activities;

import android.os.Bundle;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.quanotra.basemodule.facebook.FacebookBannerAd;
import com.quanotra.basemodule.facebook.FacebookInterstitialAd;
import com.quanotra.basemodule.facebook.FacebookNativeAd;
import com.quanotra.basemodule.facebook.FacebookRewardedAd;
import com.quanotra.basemodule.util.CommonUtils;

public abstract class FacebookAdsActivity extends MainActivity {

    protected FacebookBannerAd facebookBannerAd;
    protected FacebookNativeAd facebookNativeAd;
    protected FacebookRewardedAd facebookRewardedAd;
    protected FacebookInterstitialAd facebookInterstitialAd;
    public boolean adsActive;

    /**
     * Resets four of the eight shared static mode flags; the others, such as bannerAdMode and
     * fullScreenAdMode, keep their values.
     */
    private void setFacebookAdModes(int mode) {
        StartAppAdsActivity.facebookBannerMode = mode;
        StartAppAdsActivity.adMobFullScreenMode = mode;
        StartAppAdsActivity.adMobBannerMode = mode;
        StartAppAdsActivity.facebookFullScreenMode = mode;
    }

    @Override
    public void releaseAds() {
        CommonUtils.logWithTestReport(this, "Destroy", "Destroyed: " + lastActivityName + ":" + activityName, false);
        if(lastActivityName != null && lastActivityName.endsWith(activityName)) {
            setFacebookAdModes(-1);
            // Banner and rewarded helpers are nulled so the next load builds new ones; the native
            // and interstitial helpers are destroyed but their fields keep the old objects.
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }
            if (facebookBannerAd != null) {
                facebookBannerAd.destroy();
                facebookBannerAd = null;
            }
            if (facebookInterstitialAd != null) {
                facebookInterstitialAd.destroy();
            }
            if (facebookRewardedAd != null) {
                facebookRewardedAd.destroy();
                facebookRewardedAd = null;
            }
        }
    }

    @Override
    public void showInterstitial(int showAfterCount) {
        // Null until loadInterstitial has created the rewarded helper.
        if (facebookRewardedAd != null) {
            facebookRewardedAd.showAdAfterCount(showAfterCount);
        }
    }

    @Override
    public void loadBanner() {
        if(facebookBannerAd == null) {
            facebookBannerAd = new FacebookBannerAd(this);
        }
        // In modes 2 and 3 the base loadBanner also runs; the Facebook banner loads in every mode.
        if (facebookBannerMode == 3 || facebookBannerMode == 2) {
            super.loadBanner();
        }
        facebookBannerAd.loadAd();
    }

    @Override
    public void loadInterstitial() {
        if(facebookRewardedAd == null) {
            facebookRewardedAd =  new FacebookRewardedAd(this);
        }
        facebookRewardedAd.loadAd();
    }

    @Override
    public void showAdOnBack() {
        if(facebookRewardedAd != null) {
            facebookRewardedAd.showAdOnBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, initializationStatus -> CommonUtils.logWithTestReport(this, "MobileAdsInit", "Fb initialized: " + initializationStatus.toString(), false));
        AudienceNetworkInitializer.initialize(this);
        // The runtime subclass name, compared against lastActivityName in releaseAds.
        activityName = getClass().getSimpleName();
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        CommonUtils.addTestDevices();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For an activity that called finish, releaseAds has already run once; the helpers nulled
        // then are skipped now.
        releaseAds();
    }

    @Override
    public void onResume() {
        // Only before this instance's first resume, since super.onResume sets hasResumed
        // afterwards.
        if(adsEnabled && !hasResumed){
            if(facebookRewardedAd != null){
                facebookRewardedAd.showAdAfterCount(resumeAdAfterCount);
            }
        }
        super.onResume();
    }

}
