package com.crashlytics.android.ndk;

import java.io.File;
import java.util.TreeSet;

/**
 * Provides the native crash session folders.
 */
interface SessionDirectoryProvider {
    /** Makes and returns the current session's folder, or null. */
    File createSessionDirectory();

    /** The session folders, newest first. */
    TreeSet<File> getSessionDirectories();
}
