// Stand-in for the Firebase Realtime Database exception: thrown for an invalid path or a value
// that cannot be converted to the requested class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
