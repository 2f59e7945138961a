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

    /**
     * Returns the app_name string resource, whatever the method name suggests.
     */
    @Override
    public String requestLocationPermission() {
        return getString(R.string.app_name);
    }

    @Override
    public String startLocationUpdates() {
        return getString(R.string.admob_banner);
    }

    @Override
    public String stopLocationUpdates() {
        return getString(R.string.admob_fullscr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base onCreate reads from adLocation
        // already sees ON_TOP.
        adLocation = AdPosition.ON_TOP;
        super.onCreate(savedInstanceState);
        logLocation();
        loadInterstitial();
    }
}
