/*
 * Callbacks for a rewarded video becoming ready, completing or failing.
 */
package com.adListener;

public interface RewardedVideoListener {
    void rewaredVideoReady();

    void rewaredVideoCompleted();

    void rewardVideoFailed();
}
