/*
 * The public share methods pick a MIME type and pass it to share. share either opens the chooser
 * at once or keeps activity, path and type in static fields. checkStoragePermissionResult resumes
 * from those fields, so only one share can wait at a time and a newer one replaces it.
 */
package lansavan.cd.sdk.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import lansavan.cd.sdk.storage.StorageCenter;
import lansavan.cd.sdk.tools.Tools;

/**
 * Shares a local image or video through the system chooser, as a content Uri from the app's
 * FileProvider that the receiving app may read. A file that can't be read yet waits for the
 * storage permission (StorageCenter.REQUEST_CODE).
 */
public class ShareCenter {
    private static Activity mPendingActivity;
    private static String mPendingPath;
    private static String mPendingType;

    public static void shareNativeImage(Activity activity, String path) {
        share(activity, path, "image/*");
    }

    public static void shareNativeVideo(Activity activity, String path) {
        share(activity, path, "video/*");
    }

    /**
     * Result 1 retries the waiting share and any other value drops it. A retry that still finds
     * the file unreadable without the permission makes it wait again.
     */
    public static void checkStoragePermissionResult(int result) {
        if (result == 1 && mPendingPath != null) {
            share(mPendingActivity, mPendingPath, mPendingType);
        }
        mPendingActivity = null;
        mPendingPath = null;
    }

    private static void share(Activity activity, String path, String type) {
        File file = new File(path);
        // The permission is asked for only when the file itself can't be read.
        if (!file.canRead() && !Tools.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mPendingActivity = activity;
            mPendingPath = path;
            mPendingType = type;
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, StorageCenter.REQUEST_CODE);
            return;
        }
        // getUriForFile needs a provider declared with this authority that covers the file's
        // folder, or it throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
