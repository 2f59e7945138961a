// Stand-in for AdColony's AdColonyAdSize: a banner size in dp.
package com.adcolony.sdk;

public class AdColonyAdSize {

    /**
     * The 320 x 50 dp banner.
     */
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdColonyAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
