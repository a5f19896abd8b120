package io.fabric.sdk.android;

import android.util.Log;

/** Stand-in for Fabric's kit host: only its logger is used. */
public class c_2 {
    private static final Logger logger = new Logger();

    public static Logger f() {
        return logger;
    }

    public static class Logger {
        public void c(String tag, String message, Throwable error) {
            Log.e(tag, message, error);
        }
    }
}
