/*
 * A local path that is not a regular file reports failure at once, on the caller's thread.
 * Otherwise the file goes under remotePath from the default bucket's root, and the listener runs
 * once when the task completes.
 */
package lansavan.cd.sdk.firestorage;

import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;

import lansavan.cd.sdk.log.LogCenter;

/**
 * Uploads a local file to Firebase Storage under a remote path.
 */
public class FireStorageCenter {
    public interface OnUploadListener {
        void onUpload(boolean success);
    }

    public static void uploadFile(String remotePath, String localPath, OnUploadListener listener) {
        File file = new File(localPath);
        if (!file.isFile()) {
            listener.onUpload(false);
            return;
        }
        FirebaseStorage.getInstance().getReference().child(remotePath).putFile(Uri.fromFile(file))
                .addOnCompleteListener(task -> {
                    LogCenter.i("upload " + remotePath + ": " + task.isSuccessful());
                    listener.onUpload(task.isSuccessful());
                });
    }
}
