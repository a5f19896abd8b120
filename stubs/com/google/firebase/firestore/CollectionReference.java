package com.google.firebase.firestore;

/** Stand-in for a Firestore collection of the in-memory replacement. */
public class CollectionReference {
    private final FirebaseFirestore db;
    private final String name;

    CollectionReference(FirebaseFirestore db, String name) {
        this.db = db;
        this.name = name;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, name + "/" + id);
    }
}
