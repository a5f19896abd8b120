/*
 * Checks in two ways, returning true on the first hit: whether any listed package is installed,
 * through PackageHelper, then whether any listed class loads through the system class loader.
 */
package com.plugins.lib.base;

import android.content.Context;

/**
 * Tells whether a hooking framework (Xposed, Substrate) is installed or loaded.
 */
public class HookChecker {
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer", "com.saurik.substrate"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};

    public static boolean isHooked(Context context) {
        for (String packageName : HOOK_PACKAGES) {
            if (PackageHelper.isAppInstalled(context, packageName)) return true;
        }
        for (String className : HOOK_CLASSES) {
            try {
                // With initialize false, the class is only looked up and its static initialisers
                // do not run; any failure, errors included, counts as not found.
                Class.forName(className, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }
}
