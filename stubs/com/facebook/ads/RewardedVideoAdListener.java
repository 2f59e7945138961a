// Stand-in for Audience Network's RewardedVideoAdListener: an AdListener that is also told when
// the shown ad closes.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    /**
     * The real listener also hears onRewardedVideoCompleted, which this stub lacks.
     */
    void onRewardedVideoClosed();
}
