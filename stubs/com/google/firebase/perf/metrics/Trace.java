package com.google.firebase.perf.metrics;

import android.util.Log;

/** Stand-in for a Performance trace: it logs how long it ran, tag "FirebasePerf". */
public class Trace {
    private final String name;
    private long start;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        start = System.nanoTime();
    }

    public void stop() {
        Log.d("FirebasePerf", name + " " + (System.nanoTime() - start) / 1000000 + " ms");
    }
}
