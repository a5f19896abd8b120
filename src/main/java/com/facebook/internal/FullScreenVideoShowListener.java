package com.facebook.internal;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * ll's show listener: reports show, click, completion and close back to the ad unit.
 */
class FullScreenVideoShowListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private final ll owner;

    FullScreenVideoShowListener(ll owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShow() {
        owner.adShown();
    }

    @Override
    public void onAdVideoBarClick() {
        owner.adClicked();
    }

    @Override
    public void onAdClose() {
        owner.adClosed();
    }

    @Override
    public void onVideoComplete() {
        owner.adCompleted();
    }
}
