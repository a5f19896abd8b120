/*
 * Initialises TTAdSdk with the application context, skipping a null id or the id already started;
 * onDestroy clears that record so the next start initialises again.
 */
package com.facebook.internal;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ByteDance SDK once per app id.
 */
class ByteDanceSdkStarter {
    private static String initializedAppId;

    static synchronized void start(Context context, String appId) {
        if (appId == null || appId.equals(initializedAppId)) return;
        TTAdSdk.init(context.getApplicationContext(), appId);
        initializedAppId = appId;
    }

    static synchronized void onDestroy() {
        initializedAppId = null;
    }
}
