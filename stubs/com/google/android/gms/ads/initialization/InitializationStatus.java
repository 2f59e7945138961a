// Stand-in for AdMob's InitializationStatus: the state MobileAds.initialize reports, which here is
// always ready, as the stand-in has no adapters to wait for.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    @Override
    public String toString() {
        return "MobileAds ready";
    }
}
