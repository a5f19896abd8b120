package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ByteDance's ad loader (an ad service is not rebuilt here): a request answers on
 * the main thread, with an ad for a numeric code id of a started SDK, else with an error.
 */
public class TTAdNative {
    public static int requests;
    private final String appId;

    TTAdNative(String appId) {
        this.appId = appId;
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        requests++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || slot.codeId == null || !slot.codeId.matches("\\d+")) {
                listener.onError(40006, "code id " + slot.codeId + " is not valid");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }
}
