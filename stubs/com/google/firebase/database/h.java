// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

/** The database. */
public class h {
    private static final h INSTANCE = new h();

    /** The instance. */
    public static h b() {
        return INSTANCE;
    }

    /** A reference to the node at the path. */
    public f e(String path) {
        return new f(path);
    }
}
