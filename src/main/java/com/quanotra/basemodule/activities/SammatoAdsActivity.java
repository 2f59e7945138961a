/*
 * Turns showInterstitial into a no-op; everything else comes from StartAppAdsActivity.
 */
package com.quanotra.basemodule.activities;

import android.os.Bundle;

public abstract class SammatoAdsActivity extends StartAppAdsActivity {

    @Override
    public void showInterstitial(int showAfterCount) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
