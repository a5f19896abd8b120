/*
 * saveImageToGallery either copies right away and answers the listener at once, or keeps activity,
 * paths and listener in static fields and asks for the permission. checkStoragePermissionResult
 * later finishes the save from those fields. Only one save can wait at a time, and a newer request
 * replaces the waiting one. save does the copying and the media-scan broadcast on both paths.
 */
package lansavan.cd.sdk.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.tools.Tools;

/**
 * Copies images into the device's pictures folder, asking for the storage permission first
 * (request code 9111, answered through SDKManager.onRequestPermissionsResult).
 */
public class StorageCenter {
    public static final int REQUEST_CODE = 9111;

    public interface OnSaveListener {
        void onSave(boolean result);
    }

    private static Activity mPendingActivity;
    private static String mPendingPaths;
    private static OnSaveListener mPendingListener;

    /**
     * pathArrayString is a JSON array of paths, or paths separated by commas.
     */
    public static void saveImageToGallery(Activity activity, String pathArrayString, OnSaveListener listener) {
        if (!Tools.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPendingActivity = activity;
            mPendingPaths = pathArrayString;
            mPendingListener = listener;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            return;
        }
        listener.onSave(save(activity, pathArrayString));
    }

    /**
     * 1 goes on with the waiting save; any other result reports it failed.
     */
    public static void checkStoragePermissionResult(int result) {
        // With nothing waiting there is nothing to report. The listener is cleared before it is
        // called, so a repeated result reports nothing a second time.
        if (mPendingListener == null) return;
        OnSaveListener listener = mPendingListener;
        mPendingListener = null;
        // save runs before mPendingActivity is cleared because it needs that activity.
        listener.onSave(result == 1 && save(mPendingActivity, mPendingPaths));
        mPendingActivity = null;
        mPendingPaths = null;
    }

    private static boolean save(Activity activity, String pathArrayString) {
        List<String> paths;
        try {
            // For example ["a.png","b.png"] is parsed as JSON, while a.png, b.png is split into
            // "a.png" and " b.png", and each path is trimmed later. A null string throws here and
            // gives false.
            paths = pathArrayString.trim().startsWith("[")
                    ? JSON.parseArray(pathArrayString, String.class)
                    : new ArrayList<>(Arrays.asList(pathArrayString.split(",")));
        } catch (Exception e) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // An empty path list fails before any copying, as does a pictures folder that is missing
        // and can't be made.
        if (paths.isEmpty() || (!dir.isDirectory() && !dir.mkdirs())) return false;
        for (String path : paths) {
            File source = new File(path.trim());
            // The copy keeps the source's file name, so a file of the same name in the folder is
            // overwritten.
            File target = new File(dir, source.getName());
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } catch (Exception e) {
                LogCenter.e("save picture failed: " + e.getMessage());
                // A failed copy stops the loop and returns false; files already copied stay in
                // place.
                return false;
            }
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        }
        return true;
    }
}
