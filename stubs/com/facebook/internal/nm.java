package com.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evreNix.view.widget.wheeelview.ChildMessageActivity;

/**
 * Stand-in for the ad SDK's consent part: until the user has answered the age gate, it opens
 * ChildMessageActivity and keeps the answer (year and month, "0"/"0" when cancelled).
 */
public class nm {
    public static void init(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
        if (prefs.contains("age_year")) return;
        ChildMessageActivity.start(activity, (year, month) ->
                prefs.edit().putString("age_year", year).putString("age_month", month).apply());
    }
}
