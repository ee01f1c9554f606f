// Stand-in for Firebase Realtime Database (not served here): listener for the data at a location.
package com.google.firebase.database;

/**
 * Receives the data at a location, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
