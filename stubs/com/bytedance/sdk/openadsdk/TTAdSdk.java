package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ByteDance ad SDK's entry point (an ad service is not rebuilt here).
 */
public class TTAdSdk {
    private static String appId;

    public static void init(Context appContext, String id) {
        appId = id;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager(appId);
    }

    public static class TTAdManager {
        private final String appId;

        TTAdManager(String appId) {
            this.appId = appId;
        }

        public TTAdNative createAdNative(Context ctx) {
            return new TTAdNative(appId);
        }
    }
}
