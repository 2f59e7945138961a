// Stand-in for AdMob's AdSize: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * A banner as wide as widthDp, as tall as the tallest standard banner that fits that width:
     * 90 dp from 728 dp wide, 60 dp from 468 dp, else 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The real SDK works the height out from the device and screen, not from these fixed
        // steps, and this stub ignores the context.
        int heightDp = widthDp >= 728 ? 90 : widthDp >= 468 ? 60 : 50;
        return new AdSize(widthDp, heightDp);
    }
}
