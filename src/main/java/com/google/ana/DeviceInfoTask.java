/*
 * Fills ThinkingTracker's shared static fields with the app version, the advertising id and device
 * details, then sends a one-time "new_device" event and a "new_session" event.
 * ThinkingTracker.init starts it on a new thread, so events sent elsewhere before it finishes
 * carry the fields' earlier values.
 */
package com.google.ana;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.plugins.lib.base.DeviceUtils;
import com.plugins.lib.base.Preferences;
import com.plugins.lib.base.ScreenSize;

import java.util.Locale;

final class DeviceInfoTask implements Runnable {
    final Activity activity;

    DeviceInfoTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ThinkingTracker.packageName = activity.getPackageName();
        try {
            ThinkingTracker.version = activity.getPackageManager().getPackageInfo(ThinkingTracker.packageName, 0).versionName;
        } catch (Exception ignored) {
        }
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            // If reading the advertising id throws, idfa keeps its earlier value; a null Info sets
            // it to null.
            ThinkingTracker.idfa = adInfo == null ? null : adInfo.getId();
        } catch (Exception ignored) {
        }
        ThinkingTracker.pluginVersion = DeviceUtils.getPluginVersion(activity);
        ThinkingTracker.networkType = DeviceUtils.getNetworkType(activity);
        ThinkingTracker.deviceModel = DeviceUtils.getDeviceModel();
        ThinkingTracker.osVersion = DeviceUtils.getOsVersion();
        ThinkingTracker.manufacturer = DeviceUtils.getManufacturer();
        // Chinese keeps the country to tell simplified from traditional
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Example: language "zh" with country "TW" becomes "zh_TW", while "en" stays as it is with
        // no country.
        if (language.equals("zh")) {
            language = language + "_" + country;
        }
        ThinkingTracker.language = language;
        ScreenSize screenSize = DeviceUtils.getScreenSize(activity);
        ThinkingTracker.screenWidth = screenSize.width;
        ThinkingTracker.screenHeight = screenSize.height;
        Preferences pref = new Preferences(activity, "analysis");
        // The flag defaults to true, so "new_device" is sent only until false has been written
        // once for this app's preferences.
        if (pref.getBoolean("new_device", true)) {
            ThinkingTracker.sendEvent("new_device", null);
            pref.putBoolean("new_device", false);
            pref.apply();
        }
        ThinkingTracker.sendEvent("new_session", null);
    }
}
