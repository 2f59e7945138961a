// Stand-in for AdMob's AdSize (named f_2 by its callers): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class f_2 {

    final int widthDp;
    final int heightDp;

    private f_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * A banner as wide as widthDp, as tall as the tallest standard banner that fits that width:
     * 90 dp from 728 dp wide, 60 dp from 468 dp, else 50 dp.
     */
    public static f_2 a(Context context, int widthDp) {
        int heightDp = widthDp >= 728 ? 90 : widthDp >= 468 ? 60 : 50;
        return new f_2(widthDp, heightDp);
    }
}
