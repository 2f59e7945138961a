/*
 * Only release is declared; loading and showing are left to implementations.
 */
package com.quanotra.basemodule.facebook;

/**
 * An Audience Network interstitial of FacebookAdsActivity, which releases it through destroy.
 */
public interface FacebookInterstitialAd {

    void destroy();
}
