package com.google.ana;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Forwards events to a shared AppEventsLogger that other code assigns; until it is set, events are
 * dropped.
 */
public final class FacebookLogger {
    public static AppEventsLogger logger;

    public static void logEvent(String eventName, Bundle params) {
        AppEventsLogger logger = FacebookLogger.logger;
        if (logger != null) {
            logger.logEvent(eventName, params);
        }
    }
}
