package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

/** Stand-in for a Firestore document of the in-memory replacement. */
public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<DocumentSnapshot> get(Source source) {
        // The source is ignored here, while Firestore reads only from cache or server when asked.
        return db.read(this);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return db.write(this, data, options.merge, false);
    }

    /** Fails when the document does not exist, as Firestore's update does. */
    public Task<Void> update(String field, Object value) {
        return db.write(this, Collections.singletonMap(field, value), true, true);
    }

    public Task<Void> delete() {
        return db.delete(this);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(this, listener);
    }
}
