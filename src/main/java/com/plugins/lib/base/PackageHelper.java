/*
 * Package manager queries: whether a package is installed, and a fingerprint of this app's own
 * signing certificate.
 */
package com.plugins.lib.base;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class PackageHelper {
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name is not looked up and counts as not installed.
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * SHA-1 of the app's signing certificate in upper-case hex; "" when it can't be read.
     */
    public static String getSignature(Context context) {
        try {
            // Only the first certificate is hashed.
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
                // Two upper-case hex digits per byte, so the 20-byte digest gives 40 characters; a
                // byte of 0x0a becomes "0A" and a negative byte such as -1 becomes "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
