// Stands in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

/** Thrown for a value that can't be read as the asked type, or can't be stored. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
