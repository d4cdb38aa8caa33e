// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

/** Listens to the children of a query. */
public interface ChildEventListener {
    /** The read failed. */
    void onCancelled(DatabaseError error);

    /** A child changed. */
    void onChildChanged(DataSnapshot snapshot, String previousKey);

    /** A child moved. */
    void onChildMoved(DataSnapshot snapshot, String previousKey);

    /** A child was added; each child is reported so when the node is read. */
    void onChildAdded(DataSnapshot snapshot, String previousKey);

    /** A child was removed. */
    void onChildRemoved(DataSnapshot snapshot);
}
