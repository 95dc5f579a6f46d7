// Stands in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

/**
 * Told of each change to a query's children, with the key of the child that now comes before it
 * (null when it is first).
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
