package com.google.firebase;

/**
 * Stand-in for Firestore's timestamp: seconds and nanoseconds since the epoch.
 */
public class Timestamp {
    private final long seconds;
    private final int nanoseconds;

    /**
     * Unlike Firestore, out-of-range seconds or nanoseconds are not rejected here.
     */
    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public static Timestamp now() {
        long millis = System.currentTimeMillis();
        return new Timestamp(millis / 1000, (int) (millis % 1000) * 1000000);
    }

    public long getSeconds() {
        return seconds;
    }

    public int getNanoseconds() {
        return nanoseconds;
    }
}
