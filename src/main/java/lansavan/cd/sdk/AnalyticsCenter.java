package lansavan.cd.sdk;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.google.ana.FacebookLogger;
import com.google.ana.FirebaseHolder;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Early analytics set-up in onCreate; AnalyticsAgent.init does the rest at InitGameSDK.
 */
public class AnalyticsCenter {
    public void initAnalytics(Activity activity) {
        FirebaseHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        FacebookLogger.logger = AppEventsLogger.newLogger(activity);
    }
}
