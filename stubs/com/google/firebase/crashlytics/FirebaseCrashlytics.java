package com.google.firebase.crashlytics;

import android.util.Log;

import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics (a crash service is not rebuilt here): it keeps the
 * exceptions recorded and logs them, tag "Crashlytics". Starting it with a Firebase app starts the
 * NDK kit.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    public final List<Throwable> recorded = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
            if (FirebaseApp.getInstance() != null) CrashlyticsNdk.start(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public synchronized void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.w("Crashlytics", "recorded", throwable);
    }
}
