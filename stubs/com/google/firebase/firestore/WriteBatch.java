package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a Firestore write batch: its updates land together or not at all. */
public class WriteBatch {
    private final FirebaseFirestore db;
    final List<Object[]> updates = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch update(DocumentReference ref, String field, Object value) {
        updates.add(new Object[]{ref, field, value});
        return this;
    }

    public Task<Void> commit() {
        return db.commit(this);
    }
}
