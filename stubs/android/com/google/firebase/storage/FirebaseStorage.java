package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (not served here): a gs:// address is served over HTTP by the
 * replacement server, see StorageReference.getDownloadUrl.
 */
public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url);
    }
}
