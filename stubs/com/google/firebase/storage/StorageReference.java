// Stand-in for Firebase Cloud Storage (not served here): only the type, which nothing calls.
package com.google.firebase.storage;

/**
 * A location in cloud storage. The app only declares a field of this type.
 */
public class StorageReference {

    private StorageReference() {
    }
}
