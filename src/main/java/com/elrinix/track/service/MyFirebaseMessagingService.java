package com.elrinix.track.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elrinix.track.utils.ServiceTool;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * extending FirebaseMessagingService to forward push notification data as a broadcast
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }

        // Start Service
        if (!ServiceTool.isServiceRunning("com.elrinix.track.service.BackgroundService", getBaseContext())) {
            // Every push restarts BackgroundService if it is not running. The check compares the
            // class name as a string, so it must follow any rename or move of that class.
            startService(new Intent(getBaseContext(), BackgroundService.class));
            Log.e(getClass().getSimpleName(), "onMessageReceived triggered : Service is not running in background");
        }

        // push notification call back
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            // This is null when the payload has no "data" key, and it is broadcast anyway.
            String data = remoteMessage.getData().get("data");

            Intent notificationIntent = new Intent();
            // Receivers must register this exact action string, and the signature permission
            // below, to receive the payload.
            notificationIntent.setAction("com.elrinix.track.notification.event");
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            notificationIntent.putExtras(bundle);
            sendBroadcast(notificationIntent, "com.elrinix.track.permission.NOTIFICATION_EVENT");
        }

        super.onMessageReceived(remoteMessage);
    }

}
