// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

import org.json.JSONObject;

/** A snapshot of one node's value. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The snapshot of a child. */
    public DataSnapshot child(String child) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(child) : null);
    }

    /** The value as the given type, or null when there is none. */
    public <T> T getValue(Class<T> type) {
        // Casts only; Firebase converts, e.g. integers to Long.
        return value == null || value == JSONObject.NULL ? null : type.cast(value);
    }
}
