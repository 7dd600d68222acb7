/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase and Google Play services cannot be had
 * here). The token is made on this phone the first time it is asked for and kept for the life of
 * the app's process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
