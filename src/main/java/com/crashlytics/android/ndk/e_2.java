/*
 * Manages native crash session directories inside a "native" folder under the directory returned
 * by appFilesProvider.a(). createSessionDirectory makes that folder if it is missing, then makes a
 * subdirectory named by the decimal form of the long from new w().a(). It returns null when either
 * mkdir fails. getSessionDirectories lists only subdirectories and sorts them by name in
 * descending string order.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.n.b.w;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;

/**
 *
 * 本地缓存文件创建提供者
 *
 **/
class e_2 implements SessionDirectoryProvider {

    private final io.fabric.sdk.android.n.e.a_2 appFilesProvider;

    //文件过滤器
    private static final FileFilter DIRECTORIES_ONLY = new FileFilter() {
        @Override
        public boolean accept(File f) {
            return f.isDirectory();
        }
    };

    public e_2(io.fabric.sdk.android.n.e.a_2 appFilesProvider) {
        this.appFilesProvider = appFilesProvider;
    }

    /**
     * 获取Ndk目录
     */
    private File getNativeDirectory(){
        return new File(appFilesProvider.a(),"native");
    }

    /**
     * 创建以当前时间命名的Ndk目录
     */
    @Override
    public File createSessionDirectory() {
        final File nativeDir = getNativeDirectory();
        if (!nativeDir.isDirectory()) {
            // Can't create directory if it already exists
            if (!nativeDir.mkdir()) {
                return null;
            }
        }
        final long timestamp = new w().a();
        final File currentSessionDir = new File(nativeDir, Long.toString(timestamp));
        // mkdir fails if a directory with this name already exists, and the caller then gets null
        // instead of a shared directory.
        if (!currentSessionDir.mkdir()) {
            return null;
        }
        return currentSessionDir;
    }

    /**
     * 获取按名称倒序排列的Ndk目录
     */
    @Override
    public TreeSet<File> getSessionDirectories() {
        final File nativeDir = getNativeDirectory();
        return listSessionDirectories(nativeDir);
    }

    /**
     * 筛选出所有子目录并按名称倒序排序
     */
    private static TreeSet<File> listSessionDirectories(File parentDir) {
        // A missing native folder gives an empty set, so callers see no sessions rather than null.
        if (parentDir == null || !parentDir.isDirectory()) {
            return new TreeSet<>();
        }

        // DIRECTORIES_ONLY keeps only subdirectories, so plain files in the native folder never
        // count as sessions.
        final File[] reportFiles = parentDir.listFiles(DIRECTORIES_ONLY);

        final TreeSet<File> files = new TreeSet<>(new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // Swapping the arguments gives descending order. Names compare as strings, not
                // numbers, so "9" sorts before "10" because '9' > '1'.
                return right.getName().compareTo(left.getName());
            }
        });
        files.addAll(Arrays.asList(reportFiles));
        return files;
    }
}
