/*
 * Wraps the ThinkingAnalytics SDK with static state. init stores the app key and a weak reference
 * to the activity, registers the SDK and starts DeviceInfoTask to fill the fields that later
 * events carry. sendEvent and the user-property methods look the SDK up again on each call, so
 * init must run first; before it, sendEvent returns early and userAdd, userSet and userSetOnce
 * fail silently. onPause and onResume measure background time to decide when to send
 * "new_session".
 */
package com.google.ana;

import android.app.Activity;
import android.text.TextUtils;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.plugins.lib.base.DeviceUtils;
import com.plugins.lib.base.Preferences;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class ThinkingTracker {
    /**
     * A weak reference does not keep the activity alive; sendEvent does nothing once it is cleared
     * or collected.
     */
    static WeakReference<Activity> activityRef;
    static String idfa = "";
    private static String deviceId = "";
    static int networkType;
    static String pluginVersion = "";
    private static String appKey;
    private static String cachedValue = "";
    static String version = "";
    static String language = "";
    private static boolean firstResume = true;
    private static volatile long lastPauseTime;
    static String deviceModel = "";
    static String osVersion = "";
    static String manufacturer = "";
    static int screenHeight;
    static int screenWidth;
    static String packageName = "";

    public static void onDestroy() {
        activityRef = null;
        firstResume = true;
    }

    public static void onPause() {
        lastPauseTime = System.currentTimeMillis();
    }

    public static void onResume() {
        long now = System.currentTimeMillis();
        // After 30 minutes in the background a new session starts; the first such resume is skipped
        if (now - lastPauseTime >= 1800000L) {
            if (firstResume) {
                firstResume = false;
                return;
            }
            sendEvent("new_session", null);
        }
    }

    public static void sendEvent(String eventName, String dataJson) {
        if (TextUtils.isEmpty(eventName)) return;
        WeakReference<Activity> ref = activityRef;
        if (ref == null || ref.get() == null) return;
        JSONObject data;
        try {
            // A null or malformed dataJson falls back to an empty object, so the common fields are
            // still added.
            data = new JSONObject(dataJson);
        } catch (Exception ignored) {
            data = new JSONObject();
        }
        Preferences pref = new Preferences(ref.get(), "w");
        // "new_session" carries the language under "lan", other events carry "tf_plugin_version"
        // instead; both get package name, idfa and groupA/groupC from the "w" preferences, with
        // the string "null" when unset.
        if ("new_session".equals(eventName)) {
            try {
                data.put("lan", language);
                data.put("idfa", idfa);
                data.put("pn", packageName);
                data.put("groupA", pref.getString("groupA", "null"));
                data.put("groupC", pref.getString("groupC", "null"));
            } catch (Exception ignored) {
            }
        } else {
            try {
                data.put("pn", packageName);
                data.put("tf_plugin_version", pluginVersion);
                data.put("idfa", idfa);
                data.put("groupA", pref.getString("groupA", "null"));
                data.put("groupC", pref.getString("groupC", "null"));
            } catch (Exception ignored) {
            }
        }
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appKey);
            if (sdk != null) sdk.track(eventName, data);
        } catch (Exception ignored) {
        }
    }

    public static void setUserId(Activity activity, String userId) {
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activity, appKey);
        sdk.login(userId);
    }

    public static void userAdd(JSONObject data) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appKey);
            if (sdk != null) sdk.user_add(data);
        } catch (Exception ignored) {
        }
    }

    public static void userSetOnce(JSONObject data) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appKey);
            if (sdk != null) sdk.user_setOnce(data);
        } catch (Exception ignored) {
        }
    }

    public static void init(Activity activity, String key, String url) {
        appKey = key;
        // The server URL is given only here; every later lookup in this class passes just the
        // activity and the key.
        ThinkingAnalyticsSDK.sharedInstance(activity, key, url);
        activityRef = new WeakReference<>(activity);
        deviceId = DeviceUtils.getDeviceId(activity);
        // Device fields are filled asynchronously, so events sent right after init may carry their
        // empty defaults.
        new Thread(new DeviceInfoTask(activity)).start();
    }

    public static void userSet(JSONObject data) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appKey);
            if (sdk != null) sdk.user_set(data);
        } catch (Exception ignored) {
        }
    }
}
