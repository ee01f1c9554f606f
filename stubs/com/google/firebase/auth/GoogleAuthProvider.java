// Stand-in for Firebase Authentication (not served here): makes credentials from Google sign-in.
package com.google.firebase.auth;

/**
 * Builds credentials from a Google sign-in.
 */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * Credential holding idToken. The access token is not needed here and is ignored.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
