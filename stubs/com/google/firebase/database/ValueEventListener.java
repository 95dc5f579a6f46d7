// Stands in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

/** Told of a location's whole value: once when added, then after each write that changes it. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
