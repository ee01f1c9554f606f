// Stand-in for Firebase Authentication (not served here): the result of a sign-in.
package com.google.firebase.auth;

/**
 * Result of a successful sign-in. The app reads the user from FirebaseAuth instead, so it has no
 * members.
 */
public class AuthResult {

    AuthResult() {
    }
}
