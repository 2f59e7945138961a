// Stand-in for Audience Network's banner AdView: a plain solid box with the word "Ad" in it, as
// wide as its parent allows. A load with a placement id fills after a post to the main looper;
// one without fails with code 1.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdBoxView;

public class AdView extends AdBoxView implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener hears after a post to the main looper: onAdLoaded when a placement id is set,
     * else onError with code 1. A destroyed view hears nothing.
     */
    @Override
    public void loadAd() {
        final boolean fills = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (fills) {
                adListener.onAdLoaded(this);
            } else {
                // The real SDK reports errors with codes from 1000 up, such as 1001 for no fill,
                // so code 1 belongs to this stub only.
                adListener.onError(this, new AdError(1, "No placement id"));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize((int) (adSize.heightDp * density), heightMeasureSpec));
    }
}
