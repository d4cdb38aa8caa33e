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

/** A reference to one node, and the query over its children. */
public class f {
    private final String path;

    f(String path) {
        this.path = path;
    }

    /** The query over the node's children. */
    public f e() {
        return this;
    }

    /** Reads the node once and delivers each child in key order, or the error, on the main thread. */
    public void a(b_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String base = System.getProperty("firebase.database.url");
                if (base == null) throw new IllegalStateException("firebase.database.url is not set");
                JSONObject node;
                try (InputStream in = new URL(base + "/" + path + ".json").openStream()) {
                    node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                TreeSet<String> keys = new TreeSet<>();
                for (Iterator<String> it = node.keys(); it.hasNext(); ) keys.add(it.next());
                String previousKey = null;
                for (String key : keys) {
                    c_2 child = new c_2(node.get(key));
                    String previous = previousKey;
                    main.post(() -> listener.d(child, previous));
                    previousKey = key;
                }
            } catch (Exception e) {
                main.post(() -> listener.a(new d_2(e.toString())));
            }
        }).start();
    }
}
