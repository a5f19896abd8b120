package com.facebook.internal;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * ll's load listener: a loaded ad gets ll's show listener and is reported once its video is
 * cached.
 */
class FullScreenVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {
    private final ll owner;

    FullScreenVideoLoadListener(ll owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String message) {
        owner.adLoadFailed();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        owner.fullScreenVideoAd = ad;
        ad.setFullScreenVideoAdInteractionListener(owner.interactionListener);
    }

    @Override
    public void onFullScreenVideoCached() {
        owner.adLoaded();
    }
}
