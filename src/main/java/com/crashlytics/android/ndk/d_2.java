package com.crashlytics.android.ndk;

import android.content.res.AssetManager;

/**
 * Starts native crash capture into a session folder.
 */
interface d_2 {
    boolean a(String sessionPath, AssetManager assetManager);
}
