/*
 * Loads and shows an AdMob interstitial for one activity. loadAd creates the ad once, with this
 * helper as its listener, and requests content unless the activity is in the background or the
 * static StartAppAdsActivity.fullScreenAdMode is 3, 2 or 0. The listener sets that mode to 1 on
 * load and 2 on failure, and asks the activity for a new interstitial after one closes. Ads are
 * shown by a stored counter (showAdAfterCount), on back press (showAdOnBack) or on demand
 * (showAd). showAd first shows a progress dialog for about two seconds and shows the ad when that
 * dialog is dismissed. The showOnBackPending flag, set by showAdOnBack and cleared on close, keeps
 * showAd from starting its own sequence meanwhile.
 */
package com.quanotra.basemodule.ads;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.quanotra.basemodule.activities.AdMobAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.util.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * Implements methods for FullScreenAds.
 */
public class FullScreenAdHelper extends AdListener {
    private AdMobAdsActivity activity;

    /**
     * Checked before showing the progress dialog, so no dialog is opened for an activity that is
     * gone or finishing.
     */
    private final WeakReference<AdMobAdsActivity> activityRef;
    /**
     * Each helper holds its own ad, made with its activity and heard by this helper, so no ad
     * outlives the activity that made it.
     */
    private InterstitialAd interstitialAd;

    private ProgressDialog progressDialog;
    /**
     * Set by showAdOnBack and cleared in onAdClosed; while true, showAd skips its dialog-and-show
     * path.
     */
    private boolean showOnBackPending;

    /**
     * When set, this runs after each close, once the next interstitial has been requested.
     */
    private Runnable onAdClosedAction;

    public FullScreenAdHelper(AdMobAdsActivity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    public void showAdAfterCount(final int afterCount) {
        if (interstitialAd == null) {
            loadAd();
        }

        // The stored counter starts at 0 and advances by one each call, so the first call shows.
        int fullScreenCount = Prefs.getCount(activity, "AdmobFullScrFULL_SCR_AFTER", 0);

        int count = afterCount;
        if (count <= 0) {
            count = 1;
        }
        Log.d("AdmobFullScr", "" + fullScreenCount + " & " + (fullScreenCount % count) + " & " + (interstitialAd != null && interstitialAd.isLoaded()));
        // An afterCount of 0 shows on every call. Otherwise a show happens when the counter is a
        // multiple of afterCount, e.g. afterCount 3 shows at counts 0, 3 and 6. showAd itself
        // still needs a loaded ad unless forceShowAd is set.
        if (afterCount == 0 || fullScreenCount % afterCount == 0) {
            showAd();
        }
    }

    public void loadAd() {

        // Loading stops while the activity is in the background or while the mode is 3, 2 or 0.
        if (activity.isInBackground()) {
            return;
        }
        // no ads flag
        if (StartAppAdsActivity.fullScreenAdMode == 3
                || StartAppAdsActivity.fullScreenAdMode == 2
                || StartAppAdsActivity.fullScreenAdMode == 0) {
            return;
        }
        // The ad object is made once per helper, so later calls reuse it.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getInterstitialAdUnitId());
            interstitialAd.setAdListener(FullScreenAdHelper.this);
        }
        // No new request is made while an ad is loaded or loading.
        if (interstitialAd.isLoaded() || interstitialAd.isLoading()) {
            return;
        }
        // A RuntimeException while building or sending the request is shown as a test-device toast
        // and not rethrown.
        try {
            AdRequest adRequest = AdRequestFactory.create(activity);
            interstitialAd.loadAd(adRequest);
        } catch (RuntimeException e) {
            CommonUtils.showTestDeviceToast(activity, "AdmobFullScr", "FullScrAdsLoading: " + e.toString());
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The next interstitial is requested first, so the close action runs with a new load
        // already started.
        activity.loadInterstitial();

        if (onAdClosedAction != null) {
            onAdClosedAction.run();
        }
        showOnBackPending = false;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        int error = loadAdError.getCode();
        // Because the mode becomes 2 before loadAd runs, that call returns at its mode check and
        // sends no new request. Code 2 is logged as "FS-Network error error code: 2".
        StartAppAdsActivity.fullScreenAdMode = 2;
        String message = "";
        switch (error) {
            case 0:
                message = "Internal Error";
                break;
            case 1:
                message = "Invalid request";
                break;
            case 2:
                message = "Network error";
                break;
            case 3:
                message = "No Fill";
                break;
            default:
                message = "Unknown error";
                break;
        }
        message = "FS-" + message;
        loadAd();
        CommonUtils.writeLog(activity, true, "AdmobFullScr", message + " error code: " + error, true);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Mode 1 is not one of the values loadAd rejects, so later loads proceed.
        StartAppAdsActivity.fullScreenAdMode = 1;
    }

    public void showAd() {
        // A dialog left from an earlier call is dismissed and dropped first; dismiss errors are
        // ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException e) {
            }
            progressDialog = null;
        }
        if (interstitialAd != null && interstitialAd.isLoaded() && !showOnBackPending) {
            try {
                try {
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        // The dialog is not cancelable, so the user cannot close it; only the
                        // timed runnable below ends it.
                        progressDialog = ProgressDialog.show(activity, "", "Full Screen Ads Loading...", true);
                        progressDialog.setCancelable(false);
                    }
                } catch (RuntimeException e) {
                }

                Runnable runnable = () -> {
                    try {
                        progressDialog.cancel();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (RuntimeException e) {
                    }
                };
                // The no-argument Handler binds to the calling thread's Looper, so showAd must be
                // called on a thread that has one, such as the main thread. After 2000 ms the
                // runnable cancels the dialog.
                Handler handler = new Handler();
                handler.postDelayed(runnable, 2000);
            } catch (RuntimeException e) {
            }

            // If no dialog could be shown, the ad is shown at once. Otherwise the dismiss listener
            // shows it, so the ad appears when the timed cancel closes the dialog.
            if (progressDialog == null) {
                try {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (RuntimeException e) {
                }
            } else {
                progressDialog.setOnDismissListener(dialog -> {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (RuntimeException e) {
                    }
                    try {
                        interstitialAd.show();
                    } catch (RuntimeException e) {
                        CommonUtils.showTestDeviceToast(activity, "AdmobFullScr", "FullScr Showing: " + e.toString());
                    }
                });
            }
        } else {
            // With forceShowAd set, showing is tried even when the ad is not loaded or an on-back
            // show is pending. Any RuntimeException becomes a test-device toast.
            if (activity.forceShowAd) {
                try {
                    interstitialAd.show();
                } catch (RuntimeException e) {
                    CommonUtils.showTestDeviceToast(activity, "AdmobFullScr", "FullScr Showing: " + e.toString());
                }
            }
        }
    }


    public void showAdOnBack() {
        // Acts only while the activity's fullScreenLoading is set. It marks the pending flag even
        // if no ad ends up shown, so showAd stays blocked until an ad closes.
        if (activity.fullScreenLoading) {
            showOnBackPending = true;
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                int fullScreenCount = Prefs.getInt(activity, "AdmobFullScrFULL_SCR_ONBACK_AFTER", 0);

                int adPlacement = activity.adPlacement;
                int count = adPlacement;
                if (count <= 0) {
                    count = 1;
                }
                Log.d("AdmobFullScr", "" + fullScreenCount + " & " + (fullScreenCount % count) + " & " + interstitialAd.isLoaded());
                // An adPlacement of 0 or 1 shows every time. Otherwise the stored count must be a
                // multiple, e.g. adPlacement 4 shows at counts 0, 4 and 8.
                if (adPlacement == 0 || adPlacement == 1 || fullScreenCount % adPlacement == 0) {
                    try {
                        interstitialAd.show();
                    } catch (RuntimeException e) {
                        CommonUtils.showTestDeviceToast(activity, "AdmobFullScr", "FullScr Showing: " + e.toString());
                    }
                }
            }
        }
    }
}
