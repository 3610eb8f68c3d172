// Stand-in for the Firebase Realtime Database error type. The in-process tree never cancels a
// listener, so no instance is ever made; the app only names the type in onCancelled.
package com.google.firebase.database;

public final class DatabaseError {

    private DatabaseError() {
    }
}
