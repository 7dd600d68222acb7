/*
 * Writes each refreshed Firebase instance ID token to Logcat under the tag GenerateToken, then
 * hands the refresh on to the superclass handler unchanged.
 */
package com.elrinix.track.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Implementing FirebaseInstanceIdService to display the refreshed token on Logcat
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String newToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("GenerateToken", "Token: " + newToken);
        super.onTokenRefresh();
    }
}
