package io.fabric.sdk.android.n.b;

/** Stand-in for Fabric's time provider: the system clock in milliseconds. */
public class w {
    public long a() {
        return System.currentTimeMillis();
    }
}
