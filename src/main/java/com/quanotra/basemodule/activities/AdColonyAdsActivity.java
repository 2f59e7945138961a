/*
 * Shows AdColony banners and interstitials while the shared mode flags are not 2, and hands each
 * call to the StartAppAdsActivity base when they are. onCreate configures the SDK with both zone
 * ids, then requests a banner and an interstitial. The listener classes store what arrives in
 * fields that the load methods check before requesting again. The interstitial and its request
 * options are static, so all instances in the process share one held ad, and showing it goes
 * through a per-key count and a short progress dialog.
 */
package com.quanotra.basemodule.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.util.CommonUtils;
import com.quanotra.basemodule.util.Dialogs;

public abstract class AdColonyAdsActivity extends StartAppAdsActivity {

    /**
     * Set by AdColonyFullScreenListener.onRequestFilled and cleared by clearAdState; null means no
     * interstitial is held.
     */
    private static AdColonyInterstitial fullScreenAd;
    /**
     * Built once by loadInterstitial and reused for every later request; requestFullScreenAd does
     * nothing while it is null.
     */
    private static AdColonyAdOptions fullScreenRequest;
    protected AdColonyAdView bannerAd;
    private ProgressDialog loadingDialog;

    /**
     * Writes the given state into both shared mode flags and destroys any held ads; if destroy
     * throws, the exception is swallowed and that field keeps its value.
     */
    private void clearAdState(int adState) {
        bannerAdMode = adState;
        fullScreenAdMode = adState;
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
                bannerAd = null;
            } catch (RuntimeException ex) {
            }
        }
        if (fullScreenAd != null) {
            try {
                fullScreenAd.destroy();
                fullScreenAd = null;
            } catch (RuntimeException ex) {
            }
        }
    }

    /**
     * The SDK must be configured before the requests in loadBanner and loadInterstitial, which is
     * why onCreate calls this first; both zone ids are registered in one call.
     */
    private void configureAdColony() {
        if (adLocation == AdPosition.ON_BOTTOM) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else if (adLocation == AdPosition.ON_TOP) {
            topContainer.setVisibility(View.VISIBLE);
        }
        String[] zoneIds = {getAdColonyBannerZoneId(), getAdColonyFullScreenZoneId()};
        AdColony.configure(this, new AdColonyAppOptions(), getAdColonyAppId(), zoneIds);
    }

    /**
     * Adds LocationActivity.lastLocation to the stored options' user metadata when both exist,
     * then requests with those options; the result arrives in AdColonyFullScreenListener.
     */
    private void requestFullScreenAd() {
        if (fullScreenRequest != null) {
            if (LocationActivity.lastLocation != null) {
                AdColonyUserMetadata metadata = fullScreenRequest.getUserMetadata();
                metadata.setUserLocation(LocationActivity.lastLocation);
                fullScreenRequest.setUserMetadata(metadata);
            }
        }
        if (fullScreenRequest != null) {
            AdColony.requestInterstitial(getAdColonyFullScreenZoneId(), new AdColonyFullScreenListener(), fullScreenRequest);
        }
    }

    /**
     * Normally shows a non-cancelable progress dialog, and the ad plays when that dialog is
     * dismissed. With no held ad, with an expired one, or with a load flagged in progress, the
     * dialog is skipped. The ad then plays at once, but only if ads are enabled and a held ad is
     * not expired.
     */
    private void showFullScreenAdWithDelay() {
        Dialogs.dismissDialog(loadingDialog);
        loadingDialog = null;
        if (fullScreenAd == null || fullScreenAd.isExpired() || fullScreenLoading) {
            if (adsEnabled && fullScreenAd != null && !fullScreenAd.isExpired()) {
                fullScreenAd.show();
            }
            return;
        }
        this.loadingDialog = ProgressDialog.show(this, "", "Full Screen Ads Loading...", true);
        this.loadingDialog.setCancelable(false);
        final Runnable runnable = () -> {
            Dialogs.dismissDialog(loadingDialog);
        };
        // After 2000 ms the runnable closes the dialog, and the dismiss listener set just below
        // then plays the ad.
        new Handler().postDelayed(runnable, 2000);
        loadingDialog.setOnDismissListener(dialog -> {
            Dialogs.dismissDialog(loadingDialog);
            fullScreenAd.show();
        });
    }

    protected abstract String getAdColonyAppId();

    protected abstract String getAdColonyBannerZoneId();

    protected abstract String getAdColonyFullScreenZoneId();

    @Override
    public void releaseAds() {
        super.releaseAds();
        // lastActivityName is static; ads and modes are cleared only when it ends with this
        // activity's name, and the modes go back to their default of -1.
        if(lastActivityName != null && lastActivityName.endsWith(activityName)) {
            clearAdState(-1);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the base class name, so in releaseAds every subclass of this activity compares as
        // the same name.
        activityName = AdColonyAdsActivity.class.getSimpleName();
        configureAdColony();
        loadBanner();
        loadInterstitial();
    }

    @Override
    public void onResume() {
        if (fullScreenAd != null) {
            fullScreenAd.isExpired();
        }
        // This runs before super.onResume sets hasResumed, so it fires only on this instance's
        // first resume.
        if (!hasResumed && fullScreenAdMode != 2 && adsEnabled) {
            showInterstitial(resumeAdAfterCount);
        }
        super.onResume();
    }

    @Override
    public void showInterstitial(int showAfterCount) {
        // Mode 2 hands the call to the base class; any other mode, including the default -1, uses
        // AdColony.
        if (fullScreenAdMode == 2) {
            super.showInterstitial(showAfterCount);
        } else {
            loadInterstitial();
            int interstitialCount = Prefs.getCount(this, AdColonyAdsActivity.class.getName() + "FULL_SCR_AFTER", 0);
            // A count of 0 shows on every call and keeps the modulo from dividing by zero; with
            // showAfterCount 3, a stored count of 6 shows and 7 does not.
            if (showAfterCount == 0 || interstitialCount % showAfterCount == 0) {
                showFullScreenAdWithDelay();
            }
        }
    }

    @Override
    public void loadBanner() {
        // Requests only while no banner view is held; the banner listener stores the view when a
        // request fills, and request failures are recorded through CommonUtils.recordLog instead
        // of escaping.
        if (bannerAdMode == 2) {
            super.loadBanner();
        } else if (bannerAd == null) {
            try {
                AdColonyAdOptions adOptions = new AdColonyAdOptions();
                AdColony.requestAdView(getAdColonyBannerZoneId(), new AdColonyBannerListener(), AdColonyAdSize.BANNER, adOptions);
            } catch (RuntimeException ex) {
                CommonUtils.recordLog(this, true, "AdBannerE", ex.toString());
            }
        }
    }

    @Override
    public void loadInterstitial() {
        if(fullScreenAdMode == 2) {
            super.loadInterstitial();
        } else {
            try {
                // Options are built once per process. While no interstitial is held, for example
                // after a request that was not filled, a later call requests again.
                if (fullScreenRequest != null) {
                    if (fullScreenAd == null) {
                        requestFullScreenAd();
                    }
                    return;
                }
                // The metadata is fixed and goes into the static options, so it applies to every
                // later interstitial request from any instance.
                AdColonyUserMetadata metadata = new AdColonyUserMetadata();
                metadata.setUserAge(26);
                metadata.setUserEducation("bachelors_degree");
                metadata.setUserGender("male");
                AdColonyAdOptions request = new AdColonyAdOptions();
                request.setUserMetadata(metadata);
                fullScreenRequest = request;
                requestFullScreenAd();
            } catch (RuntimeException ex) {
                Log.e("AdColony", "Fullscr loading error: " + ex.getMessage());
            }
        }
    }

    @Override
    public void showAdOnBack() {
        if (fullScreenAdMode == 2) {
            super.showAdOnBack();
        }
    }

    /**
     * Each instance's listener writes the same static fullScreenAd, so whichever request fills
     * replaces the held ad.
     */
    private class AdColonyFullScreenListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestNotFilled(AdColonyZone error) {
            // An unfilled request leaves fullScreenAd as it was, so while it is null the next
            // loadInterstitial requests again.
            Log.d("AdColony", "No FullScr fill: " + error.getZoneID());
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Requests a replacement with the same static options as the held ad nears expiry.
            requestFullScreenAd();
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            Log.d("AdColony", "FullScr ads loaded");
            fullScreenAd = ad;
        }
    }

    private class AdColonyBannerListener extends AdColonyAdViewListener {

        @Override
        public void onRequestNotFilled(AdColonyZone error) {
            Log.d("AdColony", "No fill: " + error.toString());
        }

        @Override
        public void onRequestFilled(AdColonyAdView ad) {
            // Keeping the view stops loadBanner from requesting another banner.
            bannerAd = ad;
            addViewAt(ad, adLocation, true);
        }
    }

}
