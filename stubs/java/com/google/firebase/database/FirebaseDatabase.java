// Stand-in for Firebase Realtime Database's FirebaseDatabase: hands out references into the local
// JSON data file named by the system property firebase.database; not the real SDK.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    /**
     * Like the real one, this needs the default FirebaseApp.
     */
    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseDatabase();
        }

        return instance;
    }

    /**
     * Has no effect: the data is always read from the file.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
