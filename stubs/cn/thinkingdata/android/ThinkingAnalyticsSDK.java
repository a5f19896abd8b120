package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ThinkingData SDK (an analytics service is not rebuilt here): one instance per
 * app id keeps its events, its user profile (user_set, user_setOnce, user_add) and login id, and
 * logs each, tag "ThinkingData".
 */
public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    public final List<String> events = new ArrayList<>();
    public final List<JSONObject> eventProperties = new ArrayList<>();
    public final JSONObject user = new JSONObject();
    public String loginId;

    /**
     * In this stub serverUrl is ignored, unlike ThinkingData's SDK, which reports its events to
     * that server.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return sharedInstance(context, appId);
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.computeIfAbsent(String.valueOf(appId), k -> new ThinkingAnalyticsSDK());
    }

    public synchronized void track(String name, JSONObject properties) {
        events.add(name);
        eventProperties.add(properties);
        Log.i("ThinkingData", "track " + name + " " + properties);
    }

    public synchronized void login(String id) {
        loginId = id;
        Log.i("ThinkingData", "login " + id);
    }

    public synchronized void user_set(JSONObject properties) {
        merge(properties, false, false);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        merge(properties, true, false);
    }

    public synchronized void user_add(JSONObject properties) {
        merge(properties, false, true);
    }

    private void merge(JSONObject properties, boolean once, boolean add) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (once && user.has(key)) continue;
                user.put(key, add ? user.optDouble(key, 0) + properties.getDouble(key) : properties.get(key));
            }
        } catch (Exception e) {
            Log.w("ThinkingData", "bad user properties", e);
        }
        Log.i("ThinkingData", "user " + user);
    }
}
