package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a Firestore document snapshot: a copy of the document, or none. */
public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    /** A field by its path; "a.b" reads b inside the map a. */
    @SuppressWarnings("unchecked")
    public Object get(String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<String, Object>) value).get(part);
        }
        return value;
    }

    public boolean contains(String field) {
        return get(field) != null;
    }
}
