// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

/** A failed read. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
