/*
 * Shows Google Mobile Ads banners and full-screen ads by handing the work to BannerAdHelper and
 * FullScreenAdHelper, each created on first load and kept for the activity's life. onCreate
 * initializes the SDK, sets the request configuration with test device ids, then loads both ads.
 * Pause, resume and destroy go to adManager when it is set and otherwise to the banner helper,
 * with any exception swallowed. Unlike AdColonyAdsActivity, the load and show methods here do not
 * check the shared mode flags.
 */
package com.quanotra.basemodule.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.quanotra.basemodule.BoolRes;
import com.quanotra.basemodule.ads.BannerAdHelper;
import com.quanotra.basemodule.ads.FullScreenAdHelper;
import com.quanotra.basemodule.admob.AdManager;
import com.quanotra.basemodule.util.AdvertId;
import com.quanotra.basemodule.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdMobAdsActivity extends MainActivity {

    protected AdManager adManager;
    protected FullScreenAdHelper interstitialAd;
    protected BannerAdHelper bannerAd;
    /**
     * Read by FullScreenAdHelper: when set, the full-screen ad is shown even while it is not ready
     * or a back show is pending.
     */
    public boolean forceShowAd;

    /**
     * Writes the shared static flags in StartAppAdsActivity that other activities' mode checks
     * read; releaseAds passes -1, their default.
     */
    private void setAdModes(int mode) {
        StartAppAdsActivity.bannerAdMode = mode;
        StartAppAdsActivity.fullScreenAdMode = mode;
    }

    private void configureAdMob() {
        if (adLocation == AdPosition.ON_BOTTOM) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else if (adLocation == AdPosition.ON_TOP) {
            topContainer.setVisibility(View.VISIBLE);
        }
        MobileAds.initialize(this, initializationStatus -> {

        });
        // The expected key hash depends on the package name prefix, and on tablets one fixed value
        // is used whatever the package.
        String defaultTestDevice = getPackageName().startsWith("com.quanotra") ? "z7jLFCmhsXQb9e05yfd1tBQ/Kso="
                : "kMSRmABrC7Zl/SerPYuIzSHLU1Q=";
        String hashKey = CommonUtils.getKeyHash(this);
        CommonUtils.writeLog(this, false, "HashKey", hashKey, false);
        boolean isTablet = getResources().getBoolean(BoolRes.is_tablet);
        // A null hash never matches; otherwise both sides are trimmed and case is ignored. If that
        // fails, an advertising id listed in AdvertId.deviceIds also counts as a match.
        boolean keyMatched = hashKey != null
                && (isTablet ? "z7jLFCmhsXQb9e05yfd1tBQ/Kso=".trim() : defaultTestDevice.trim()).equalsIgnoreCase(hashKey.trim());
        String advertId = AdvertId.getInstance(this).getAdvertId();
        if (!keyMatched && advertId != null) {
            keyMatched = AdvertId.deviceIds.contains(advertId);
        }
        List<String> testDeviceIds = new ArrayList<>();
        // The first id depends on the match and the device type and the three below are always
        // added, so the list has four entries; on a matched phone the first two are equal.
        testDeviceIds.add(keyMatched ? (isTablet ? "EABDF6B9F32306BCC4E93C603C1ABFDB" : "95BFAC9D1A6C3F05DE900F5F586EAA11") : "D561F60C63169BE7F4D010336CDC995D");
        testDeviceIds.add("95BFAC9D1A6C3F05DE900F5F586EAA11");
        testDeviceIds.add("f9acc85e-8c9e-4e89-a9fd-cdb1509f9d02");
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        RequestConfiguration.Builder configuration = new RequestConfiguration.Builder();
        configuration.setTestDeviceIds(testDeviceIds);
        // The configuration is global to the SDK, so it covers requests from every activity after
        // this point.
        MobileAds.setRequestConfiguration(configuration.build());
    }

    @Override
    public void releaseAds() {
        super.releaseAds();
        if (lastActivityName != null && lastActivityName.endsWith(activityName)) {
            setAdModes(-1);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, initializationStatus -> CommonUtils.logWithTestReport(this, "MobileAdsInit", "Mobile initialized: " + initializationStatus.toString(), false));
        // The runtime subclass name, so releaseAds compares lastActivityName against the concrete
        // activity.
        activityName = getClass().getSimpleName();
        configureAdMob();
        loadBanner();
        loadInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // adManager, when set, takes over the lifecycle calls instead of the banner helper;
            // errors during teardown are swallowed.
            if (adManager == null) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                return;
            }
            adManager.destroy();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (adManager == null) {
                if (bannerAd != null) {
                    bannerAd.pauseBanner();
                }
                return;
            }
            adManager.pause();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        try {
            if (adManager == null) {
                if (bannerAd != null) {
                    bannerAd.resumeBanner();
                }
            } else {
                adManager.resume();
            }
        } catch (Exception ex) {
        }
        // Runs before super.onResume sets hasResumed, so only on the first resume.
        if (!hasResumed && fullScreenAdMode != 2 && adsEnabled) {
            showInterstitial(resumeAdAfterCount);
        }
        super.onResume();
    }

    @Override
    public void showInterstitial(int showAfterCount) {
        // Null until loadInterstitial has run; the count is passed on to the helper's
        // showAdAfterCount.
        if (interstitialAd != null) {
            interstitialAd.showAdAfterCount(showAfterCount);
        }
    }

    @Override
    public void loadBanner() {
        // The helper is created once and reused; each call starts another load through it.
        if (bannerAd == null) {
            bannerAd = new BannerAdHelper(this);
        }
        bannerAd.loadBanner();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new FullScreenAdHelper(this);
        }
        interstitialAd.loadAd();
    }

    @Override
    public void showAdOnBack() {
        if (interstitialAd != null) {
            interstitialAd.showAdOnBack();
        }
    }

}
