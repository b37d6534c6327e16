// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the local JSON data file;
// not the real SDK.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
