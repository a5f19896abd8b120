package com.crashlytics.android.ndk;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.crashlytics.android.core.p;

/**
 * Stand-in for the Crashlytics NDK kit: when Crashlytics starts it makes the session folder
 * provider (e_2) and the crash data source (a_2) and initializes them with a native-initializer
 * stand-in (no native crash handler can be loaded here) that records the session path.
 */
public class CrashlyticsNdk {
    private static CrashlyticsNdk instance;
    private final f kit;
    public String sessionPath;

    private CrashlyticsNdk(Context context) {
        d_2 nativeInitializer = (String path, AssetManager assets) -> {
            sessionPath = path;
            Log.i("CrashlyticsNdk", "native crashes go to " + path);
            return true;
        };
        kit = new a_2(context, nativeInitializer, new e_2(new io.fabric.sdk.android.n.e.a_2(context)));
    }

    public static synchronized CrashlyticsNdk start(Context context) {
        instance = new CrashlyticsNdk(context);
        instance.kit.initialize();
        return instance;
    }

    public static synchronized CrashlyticsNdk getInstance() {
        return instance;
    }

    /** The earlier sessions' crash data to send. */
    public p pendingCrashData() {
        return kit.a();
    }
}
