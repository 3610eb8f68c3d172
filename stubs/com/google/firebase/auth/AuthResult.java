// Stand-in for the Firebase Auth sign-in result: the value of a successful sign-up or sign-in
// Task from FirebaseAuth. The app only names the type.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
