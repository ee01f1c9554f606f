// Stand-in for Firebase Authentication (not served here): a sign-in credential.
package com.google.firebase.auth;

/**
 * Holds the Google ID token that signInWithCredential reads the user from.
 */
public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
