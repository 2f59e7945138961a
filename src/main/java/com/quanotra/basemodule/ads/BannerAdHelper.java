/*
 * Builds one AdMob banner view sized to the screen width, loads it, and on success adds it to the
 * activity at the activity's adLocation. The helper is its own AdListener, so loadBanner,
 * onAdLoaded and onAdFailedToLoad share the adView field. A non-null view means a banner exists or
 * is loading; failure or destroy sets it to null so the next loadBanner can start over. The static
 * StartAppAdsActivity.bannerAdMode gates loading, and this class resets it to -1 on failure and on
 * destroy. pauseBanner and resumeBanner forward lifecycle calls to the view when one exists.
 */
package com.quanotra.basemodule.ads;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.quanotra.basemodule.activities.AdMobAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.util.CommonUtils;

/**
 * Loads an AdMob banner and adds it to the hosting activity.
 */
public class BannerAdHelper extends AdListener {

    private AdMobAdsActivity activity;
    protected AdView adView;

    public BannerAdHelper(final AdMobAdsActivity activity) {
        this.activity = activity;
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive size;
     * e.g. 1080 px at density 2.75 gives 392.7, cast down to 392.
     */
    private AdSize buildAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Codes 0 to 3 get a name and any other code is "Unknown error"; code 3 logs "BannerAd-No
        // Fill error code: 3".
        int error = loadAdError.getCode();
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
        message = "BannerAd-" + message;
        // The mode ends at -1, which loadBanner does not treat as a no-ads value, and the failed
        // view is dropped, so a later call may try again.
        StartAppAdsActivity.bannerAdMode = 2;
        StartAppAdsActivity.bannerAdMode = -1;
        adView = null;
        CommonUtils.writeLog(activity, true, "AdmobAdBanner", message + " error code: " + error, true);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The view can be null by now if destroy ran. Adding it and the redraw calls run on the UI
        // thread because views may only be changed there.
        if (adView != null) {
            activity.runOnUiThread(() -> {
                activity.addViewAt(adView, activity.adLocation, true);
                adView.postInvalidate();
                adView.requestLayout();
            });
        }
    }

    public void destroy() {
        if (adView != null) {
            // Any Throwable from destroy is logged, so teardown always goes on to reset the mode
            // and drop the view.
            try {
                adView.destroy();
            } catch (Throwable e) {
                CommonUtils.logWithTestReport(activity, "AdmobAdBanner", "Banner destory error: " + e.toString(), true);
            }
        }
        StartAppAdsActivity.bannerAdMode = -1;
        adView = null;
    }


    public void loadBanner() {

        // No banner is started while the activity is in the background or while bannerAdMode is 3,
        // 2 or 0.
        if (activity.isInBackground()) {
            return;
        }
        // no ads flag
        if (StartAppAdsActivity.bannerAdMode == 3
                || StartAppAdsActivity.bannerAdMode == 2
                || StartAppAdsActivity.bannerAdMode == 0) {
            return;
        }

        // A helper keeps at most one banner; while adView is set, further calls return.
        if (adView != null) {
            return;
        }

        // The view spans the parent width, wraps its height, is centered with a 2 dp margin on
        // each side, and reports to this helper. Any Throwable during setup is logged instead of
        // thrown.
        try {
            adView = new AdView(activity);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity = Gravity.CENTER;
            int margin = (int) CommonUtils.dpToPixels(2, activity);
            ((FrameLayout.LayoutParams) adView.getLayoutParams()).setMargins(margin, margin, margin, margin);

            adView.setAdSize(buildAdSize());

            adView.setAdUnitId(activity.getBannerAdUnitId());
            adView.setAdListener(this);
            adView.loadAd(AdRequestFactory.create(activity));
        } catch (Throwable e) {
            CommonUtils.recordLog(activity, true, "AdmobAdBanner", e.toString());
        }
    }

    public void pauseBanner() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resumeBanner() {
        if (adView != null) {
            adView.resume();
        }
    }
}
