package com.crashlytics.android.ndk;

import java.io.File;
import java.util.TreeSet;

/**
 * Provides the native crash session folders.
 */
interface b_2 {
    /** Makes and returns the current session's folder, or null. */
    File a();

    /** The session folders, newest first. */
    TreeSet<File> b();
}
