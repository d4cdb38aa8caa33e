// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

/** The database. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The instance. */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** A reference to the node at the path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
