/*
 * Only release is declared; how the ad is loaded or placed is left to implementations.
 */
package com.quanotra.basemodule.facebook;

/**
 * An Audience Network native ad of FacebookAdsActivity, which releases it through destroy.
 */
public interface FacebookNativeAd {

    void destroy();
}
