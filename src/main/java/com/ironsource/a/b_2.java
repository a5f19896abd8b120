/*
 * Holds one event: an int type, a timestamp in milliseconds and a JSON data object that is never
 * null, because both constructors replace null with an empty object. The type and the data can
 * change after creation; the timestamp cannot.
 */
package com.ironsource.a;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
    private int type = -1;
    private long timestamp = -1;
    private JSONObject data;

    public b_2(int type, long timestamp, JSONObject data) {
        this.type = type;
        this.timestamp = timestamp;
        if (data == null) {
            this.data = new JSONObject();
        } else {
            this.data = data;
        }
    }

    public b_2(int type, JSONObject data) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        if (data == null) {
            this.data = new JSONObject();
        } else {
            this.data = data;
        }
    }

    public String a() {
        return data.toString();
    }

    /**
     * Returns the live object, so changes made by callers show up in later a() output.
     */
    public JSONObject b() {
        return data;
    }

    public int c() {
        return type;
    }

    public long d() {
        return timestamp;
    }

    public void a(int type) {
        this.type = type;
    }

    public void a(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // A rejected put, such as one with a non-finite number, is printed and the data keeps
            // its old contents.
            e.printStackTrace();
        }
    }

}
