/*
 * Static helpers that read facts about the device and app: the Android ID, a stored per-install
 * uid, a meta-data version string, the active network type, build fields and the screen size. The
 * helpers that can fail to find a value return "" or -1 instead.
 */
package com.plugins.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
    public static String getDeviceId(Context context) {
        // A null result becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A random id made once per install and kept.
     */
    public static String getUid(Context context) {
        // Kept in the "device" preferences file, apart from the "user" file that analytics uses.
        Preferences pref = new Preferences(context, "device");
        String uid = pref.getString("tf_uid", "");
        // Only the first call on an install writes; later calls return the stored id.
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            pref.putString("tf_uid", uid);
            pref.apply();
        }
        return uid;
    }

    /**
     * The SDK version the app declares in its "vvvvvvvv" meta-data; "" without one.
     */
    public static String getPluginVersion(Activity activity) {
        try {
            // Without GET_META_DATA, metaData comes back null.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String version = info.metaData == null ? null : info.metaData.getString("vvvvvvvv");
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ConnectivityManager type of the active network, -1 without one.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts; one that is present but not connected also gives -1.
        // Otherwise returns a ConnectivityManager constant such as TYPE_MOBILE (0) or TYPE_WIFI
        // (1).
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static ScreenSize getScreenSize(Activity activity) {
        // Pixels in the current orientation, from ScreenUtils.
        return ScreenUtils.getScreenSize(activity);
    }
}
