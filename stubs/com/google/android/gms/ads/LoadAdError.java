// Stand-in for AdMob's LoadAdError: why a request did not fill.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    /**
     * The error code: 0 internal error, 1 invalid request, 2 network error, 3 no fill.
     */
    public int getCode() {
        return code;
    }
}
