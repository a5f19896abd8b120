package com.crashlytics.android.core;

import java.io.File;
import java.util.TreeSet;

/** Stand-in for Crashlytics' NDK crash data: the native session folders to send. */
public class p {
    public final TreeSet<File> files;

    public p(TreeSet<File> files) {
        this.files = files;
    }
}
