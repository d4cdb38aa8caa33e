// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.TreeSet;

/** The query over the children of one node. */
public class Query {
    private final String path;

    Query(String path) {
        this.path = path;
    }

    /** The children in key order, as they are delivered anyway. */
    public Query orderByKey() {
        return this;
    }

    /** Reads the node once and delivers each child in key order, or the error, on the main thread. */
    public void addChildEventListener(ChildEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Reads once; Firebase keeps reporting later changes.
        new Thread(() -> {
            try {
                String base = System.getProperty("firebase.database.url");
                if (base == null) throw new IllegalStateException("firebase.database.url is not set");
                JSONObject node;
                try (InputStream in = new URL(base + "/" + path + ".json").openStream()) {
                    node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                // String order; Firebase sorts integer keys first, numerically.
                TreeSet<String> keys = new TreeSet<>();
                for (Iterator<String> it = node.keys(); it.hasNext(); ) keys.add(it.next());
                String previousKey = null;
                for (String key : keys) {
                    DataSnapshot child = new DataSnapshot(node.get(key));
                    String previous = previousKey;
                    main.post(() -> listener.onChildAdded(child, previous));
                    previousKey = key;
                }
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }
        }).start();
    }
}
