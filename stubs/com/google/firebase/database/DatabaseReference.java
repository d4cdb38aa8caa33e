// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

/** A reference to one node. */
public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }
}
