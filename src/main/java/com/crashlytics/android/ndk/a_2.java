/*
 * Prepares a new native crash session directory and passes its canonical path and the app's assets
 * to the native initializer; it also reports earlier session directories for upload. initialize
 * asks the directory provider for a fresh directory, while a() takes the provider's sorted set and
 * drops its first entry before wrapping the rest in p.
 */
package com.crashlytics.android.ndk;

import android.content.Context;

import com.crashlytics.android.core.p;

import java.io.File;
import java.io.IOException;
import java.util.TreeSet;

class a_2 implements f {

    //本地的Ndk崩溃信息文件存储提供者
    private final SessionDirectoryProvider fileProvider;
    //Native的初始化赋值类
    private final d_2 nativeInitializer;

    private final Context context;

    a_2(Context context, d_2 nativeNdkInitializer, SessionDirectoryProvider fileProvider) {
        this.context = context;
        this.nativeInitializer = nativeNdkInitializer;
        this.fileProvider = fileProvider;
    }

    /**
     * 获取待上传的NDK文件存储信息
     */
    @Override
    public p a() {
        final TreeSet<File> reportFiles = fileProvider.getSessionDirectories();

        if (!reportFiles.isEmpty()) {
            // Remove the most recent session
            reportFiles.pollFirst();
        }
        return new p(reportFiles);
    }

    /**
     * 初始化操作
     */
    @Override
    public boolean initialize() {
        final File sessionDir = fileProvider.createSessionDirectory();
        // Stays false if no directory could be created or resolving its canonical path throws, so
        // callers learn that native setup did not run.
        boolean success = false;
        if (sessionDir != null) {
            try {
                final String sessionPath = sessionDir.getCanonicalPath();
                // The result is whatever the initializer returns for this path and asset manager.
                success = nativeInitializer.a(sessionPath, context.getAssets());
            } catch (IOException e) {
                io.fabric.sdk.android.c_2.f().c("CrashlyticsNdk", "Error initializing CrashlyticsNdk", e);
            }
        }
        return success;
    }
}
