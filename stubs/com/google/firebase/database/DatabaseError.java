// Stand-in for Firebase Realtime Database (not served here): a failed or refused read.
package com.google.firebase.database;

/**
 * Why a listener was cancelled. The in-memory database never cancels a listener, so nothing here
 * creates one; the constructor is public so tests can.
 */
public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
