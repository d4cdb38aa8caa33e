// Stand-in for the Firebase Realtime Database client (its server cannot be had here): reads <database URL>/<path>.json,
// where the URL is the system property firebase.database.url (http: or file:, on this machine).
package com.google.firebase.database;

/** Listens to the children of a query. */
public interface b_2 {
    /** The read failed. */
    void a(d_2 error);

    /** A child changed. */
    void b(c_2 snapshot, String previousKey);

    /** A child moved. */
    void c(c_2 snapshot, String previousKey);

    /** A child was added; each child is reported so when the node is read. */
    void d(c_2 snapshot, String previousKey);

    /** A child was removed. */
    void e(c_2 snapshot);
}
