// Stand-in for Audience Network's AdListener: told whether a load filled.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
