package com.facebook.internal;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * ll's load listener: a loaded ad gets ll's show listener and is reported once its video is
 * cached.
 */
class lo implements TTAdNative.FullScreenVideoAdListener {
    private final ll owner;

    lo(ll owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String message) {
        owner.adLoadFailed();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        owner.a_10 = ad;
        ad.setFullScreenVideoAdInteractionListener(owner.a_12);
    }

    @Override
    public void onFullScreenVideoCached() {
        owner.adLoaded();
    }
}
