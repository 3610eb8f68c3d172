// Stand-in for the Firebase Realtime Database error type. The in-process tree never cancels a
// listener, so no instance is ever made; the app only names the type in onCancelled and reads
// its message.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
