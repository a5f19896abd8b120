package com.google.firebase.firestore;

/** Stand-in for Firestore's read source; the in-memory replacement has one copy for all. */
public enum Source {
    DEFAULT, SERVER, CACHE
}
