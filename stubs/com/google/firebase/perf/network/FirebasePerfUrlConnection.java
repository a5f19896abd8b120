package com.google.firebase.perf.network;

/** Stand-in for Performance's network wrapper: the connection is returned as it is. */
public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
