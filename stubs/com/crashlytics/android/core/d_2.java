package com.crashlytics.android.core;

/** Stand-in for Crashlytics' session file data type, which z hands out. */
public interface d_2 {
}
