/*
 * Keeps the install id and the deferred deep-link URL in static fields, which init loads from the
 * "user" preferences and AnalyticsAgent reads; it also sets Firebase user properties.
 */
package com.plugin.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.plugins.lib.base.Preferences;

import java.util.UUID;

public class AnalyticsHelper {
    /**
     * Both stay empty until init runs.
     */
    private static String mInstallId = "";
    private static String mDeepLinkUrl = "";

    /**
     * Loads the stored deferred link and the install id, made once per install.
     */
    static void init(Context context) {
        Preferences pref = new Preferences(context, "user");
        mDeepLinkUrl = pref.getString("DeepLinkUrl", "");
        mInstallId = pref.getString("install_id", "");
        if (mInstallId.isEmpty()) {
            // A random UUID is made only when none is stored, so the id stays the same across
            // launches until the app's data is cleared.
            mInstallId = UUID.randomUUID().toString();
            pref.putString("install_id", mInstallId);
            pref.apply();
        }
    }

    public static String getInstallId() {
        return mInstallId;
    }

    public static void setDeepLinkUrl(String url) {
        // Null is stored as empty, so getDeepLinkUrl never returns null; the value is held in
        // memory only and not written to preferences.
        mDeepLinkUrl = url == null ? "" : url;
    }

    public static String getDeepLinkUrl() {
        return mDeepLinkUrl;
    }

    /**
     * Sets a Firebase user property.
     */
    public static void setProperty(Context context, String key, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(key, value);
    }
}
