/*
 * Configures the app's main AdMob activity. It supplies the app name and the banner and
 * interstitial unit ids from string resources and places banners at the top. Once the base
 * activity is created it starts loading both kinds of ad, and it ignores navigation destination
 * changes.
 */
package com.quanotra.formphoto;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.quanotra.basemodule.activities.AdMobAdsActivity;
import com.quanotra.basemodule.activities.AdPosition;

public class AppMainActivity extends AdMobAdsActivity {
    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {

    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getBannerAdUnitId() {
        return getString(R.string.admob_banner);
    }

    @Override
    public String getInterstitialAdUnitId() {
        return getString(R.string.admob_fullscr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adLocation = AdPosition.ON_TOP;
        super.onCreate(savedInstanceState);
        loadBanner();
        loadInterstitial();
    }
}
