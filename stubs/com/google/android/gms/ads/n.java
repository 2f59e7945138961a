// Stand-in for AdMob's LoadAdError (named n by its callers): why a request did not fill.
package com.google.android.gms.ads;

public class n {

    private final int code;

    n(int code) {
        this.code = code;
    }

    /**
     * The error code: 0 internal error, 1 invalid request, 2 network error, 3 no fill.
     */
    public int a() {
        return code;
    }
}
