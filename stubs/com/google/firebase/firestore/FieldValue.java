package com.google.firebase.firestore;

/** Stand-in for Firestore's field sentinels: serverTimestamp becomes a Timestamp when written. */
public final class FieldValue {
    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
