/*
 * Static entry points the game calls for analytics. init loads the stored link and install id,
 * starts the ThinkingData tracker, asks Facebook for a deferred app link, connects to the install
 * referrer service and, on a background thread, fetches the advertising id and passes it to the
 * AppsFlyer callback. The lifecycle methods forward to the tracker, and the rest each hand one
 * call to a single backend.
 */
package com.plugin.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.applinks.AppLinkData;
import com.google.ana.AppLinkCallback;
import com.google.ana.AppsFlyerCallback;
import com.google.ana.DeepLinkCallback;
import com.google.ana.FacebookLogger;
import com.google.ana.FirebaseHolder;
import com.google.ana.InstallReferrerListener;
import com.google.ana.ThinkingTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.plugins.lib.base.CallBack;
import com.plugins.lib.base.Preferences;

import org.json.JSONObject;

import java.util.Map;

/**
 * Routes the game's analytics: events and user properties to ThinkingData, bundles to Firebase,
 * launch events to AppsFlyer and Facebook, plus the deferred app link, the install referrer and
 * the advertising id at start.
 */
public class AnalyticsAgent {
    private static final String THINKING_APP_ID = "tapcolor";
    private static final String THINKING_SERVER_URL = "";

    public static void init(Activity activity, CallBack deepLink) {
        // Runs first, so getDeepLinkValue returns the stored link from here on.
        AnalyticsHelper.init(activity);
        ThinkingTracker.init(activity, THINKING_APP_ID, THINKING_SERVER_URL);
        AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkCallback(new DeepLinkCallback(activity, deepLink)));
        // If the referrer client fails to build or connect, it is skipped and the rest of init
        // still runs.
        try {
            InstallReferrerClient client = InstallReferrerClient.newBuilder(activity).build();
            client.startConnection(new InstallReferrerListener(client, new Preferences(activity, "user"), activity));
        } catch (Exception ignored) {
        }
        // getAdvertisingIdInfo blocks and cannot be called on the main thread, so it runs here; on
        // any failure the AppsFlyer callback still runs, with the empty default.
        new Thread(() -> {
            String advertisingId = "";
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
            } catch (Throwable ignored) {
            }
            new AppsFlyerCallback(activity).onCallBack(advertisingId);
        }).start();
    }

    public static void onResume() {
        ThinkingTracker.onResume();
    }

    public static void onPause() {
        ThinkingTracker.onPause();
    }

    public static void onDestroy() {
        ThinkingTracker.onDestroy();
    }

    public static void setUserId(Activity activity, String userId) {
        ThinkingTracker.setUserId(activity, userId);
    }

    public static String getDeepLinkValue() {
        return AnalyticsHelper.getDeepLinkUrl();
    }

    /**
     * Goes to Firebase, unlike setIntProperty and setStringProperty, which go to the tracker.
     */
    public static void setUserProperty(Context context, String name, String value) {
        AnalyticsHelper.setProperty(context, name, value);
    }

    /**
     * Builds a one-key object, e.g. {"level": 3}, for the tracker's userAdd; if building the JSON
     * fails, the call is dropped.
     */
    public static void setIntProperty(Context context, String name, int value) {
        try {
            ThinkingTracker.userAdd(new JSONObject().put(name, value));
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as setIntProperty, but with a string value and userSet.
     */
    public static void setStringProperty(Context context, String name, String value) {
        try {
            ThinkingTracker.userSet(new JSONObject().put(name, value));
        } catch (Exception ignored) {
        }
    }

    public static void logEvent(String name, String json) {
        ThinkingTracker.sendEvent(name, json);
    }

    /**
     * Dropped until AnalyticsCenter.initAnalytics has stored the Firebase instance.
     */
    public static void logBundleEvent(String name, Bundle params) {
        if (FirebaseHolder.firebaseAnalytics != null) {
            FirebaseHolder.firebaseAnalytics.logEvent(name, params);
        }
    }

    public static void logEventWithParams(Context context, String name, Map<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(context, name, params);
    }

    public static void putEvent(String name, Bundle params) {
        FacebookLogger.logEvent(name, params);
    }
}
