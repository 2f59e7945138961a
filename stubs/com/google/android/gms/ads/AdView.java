// Stand-in for AdMob's banner view, AdView: a plain solid box with the word "Ad" in it. A load
// with an ad unit id fills after a post to the main looper; one without fails with code 1.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdBoxView;

public class AdView extends AdBoxView {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        // AdMob throws IllegalStateException when the id is set a second time, but this stub lets
        // it be replaced.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads an ad. The listener hears after a post to the main looper: onAdLoaded when an ad unit
     * id is set, else onAdFailedToLoad with code 1 (invalid request). A destroyed view hears
     * nothing.
     */
    public void loadAd(AdRequest request) {
        // AdMob throws IllegalStateException when loadAd comes before the ad size and ad unit id
        // are set, but this stub needs no size and reports a missing id through onAdFailedToLoad.
        final boolean fills = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (fills) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(1));
            }
        });
    }

    /**
     * Pauses the ad. Nothing runs in the background of this stand-in, so there is nothing to hold.
     */
    public void pause() {
    }

    /**
     * Resumes the ad after pause(); as pause() holds nothing, there is nothing to restart.
     */
    public void resume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.widthDp * density), widthMeasureSpec),
                resolveSize((int) (adSize.heightDp * density), heightMeasureSpec));
    }
}
