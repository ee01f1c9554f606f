// Stand-in for Firebase Authentication (not served here): signs in from a Google ID token's claims.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the signed-in user for the whole process. Nothing is checked with a server: the user is
 * read from the claims of the Google ID token (a JWT) in the credential.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * The signed-in user, or null before a sign-in succeeds.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The signed-in user's id, or null.
     */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /**
     * Signs in as the user named by the token's "sub", "name", "email" and "picture" claims. A
     * token that cannot be read fails the task and keeps the current user. The returned task is
     * already complete.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            user = readToken(credential == null ? null : credential.getIdToken());
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    private static FirebaseUser readToken(String token) throws FirebaseException {
        if (token == null) {
            throw new FirebaseException("No ID token in the credential");
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            throw new FirebaseException("The ID token is not a JWT (header.payload.signature)");
        }
        JSONObject claims;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new FirebaseException("The ID token payload cannot be read", e);
        }
        String uid = claim(claims, "sub");
        if (uid == null || uid.isEmpty()) {
            throw new FirebaseException("The ID token has no \"sub\" claim");
        }
        return new FirebaseUser(uid, claim(claims, "name"), claim(claims, "email"),
                claim(claims, "picture"));
    }

    /**
     * The claim as a string, or null when it is missing or JSON null.
     */
    private static String claim(JSONObject claims, String name) {
        return claims.isNull(name) ? null : claims.optString(name);
    }
}
