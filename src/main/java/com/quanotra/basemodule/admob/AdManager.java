/*
 * Three lifecycle callbacks with no arguments or results, so an implementation keeps whatever ad
 * it owns itself.
 */
package com.quanotra.basemodule.admob;

/**
 * An ad that follows its host's lifecycle. AdMobAdsActivity hands destroy, pause and resume to
 * it when one is set, instead of to its banner.
 */
public interface AdManager {

    void destroy();

    void pause();

    void resume();
}
