package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A path in the Storage replacement. */
public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(root, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** Copies the file's bytes to this path. */
    public Task<Uri> putFile(Uri file) {
        try {
            File target = new File(root, path);
            target.getParentFile().mkdirs();
            Files.copy(new File(file.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Firebase Storage's putFile returns an UploadTask with a snapshot, but this stub
            // copies the file locally and yields the stored file's URI.
            return Tasks.forResult(Uri.fromFile(target));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
