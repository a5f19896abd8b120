package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/** Stand-in for Firebase Performance (a metrics service is not rebuilt here). */
public class FirebasePerformance {
    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }
}
