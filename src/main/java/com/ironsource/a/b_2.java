package com.ironsource.a;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
    private int a = -1;
    private long b = -1;
    private JSONObject c;

    public b_2(int type, long timestamp, JSONObject data) {
        this.a = type;
        this.b = timestamp;
        if (data == null) {
            this.c = new JSONObject();
        } else {
            this.c = data;
        }
    }

    public b_2(int type, JSONObject data) {
        this.a = type;
        this.b = System.currentTimeMillis();
        if (data == null) {
            this.c = new JSONObject();
        } else {
            this.c = data;
        }
    }

    public String a() {
        return c.toString();
    }

    public JSONObject b() {
        return c;
    }

    public int c() {
        return a;
    }

    public long d() {
        return b;
    }

    public void a(int type) {
        this.a = type;
    }

    public void a(String key, Object value) {
        try {
            c.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
