// Stands in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

import java.util.List;

/**
 * A read of a location's children: ordered by a child's value (orderByChild) or else by key,
 * cut to a range of that value (startAt, endAt) and to a count (limitToFirst).
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final String orderBy;
    final Object start, end;
    final boolean hasStart, hasEnd;
    final int limit;

    Query(FirebaseDatabase db, List<String> path, String orderBy, boolean hasStart, Object start,
          boolean hasEnd, Object end, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limit = limit;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, path, hasStart, start, hasEnd, end, limit);
    }

    public Query startAt(double value) {
        return new Query(db, path, orderBy, true, value, hasEnd, end, limit);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, true, value, hasEnd, end, limit);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, hasStart, start, true, value, limit);
    }

    public Query limitToFirst(int limit) {
        return new Query(db, path, orderBy, hasStart, start, hasEnd, end, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false, false);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, true, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener, true);
    }
}
