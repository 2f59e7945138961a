package com.quanotra.basemodule.activities;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.quanotra.basemodule.util.CommonUtils;

/**
 * The static context is overwritten on each initialize call; it holds the application context, not
 * the calling activity.
 */
public class AudienceNetworkInitializer implements AudienceNetworkAds.InitListener {
    private static Context appContext;

    static void initialize(Context context) {
        appContext = context.getApplicationContext();
        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(new AudienceNetworkInitializer())
                .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // Logs the SDK's init result message against that stored context.
        CommonUtils.recordLog(appContext, false, "FBAudienceNetwork", result.getMessage());
    }
}
