/*
 * Stand-in for Google Play services' GeofencingEvent: reads back the transition that
 * GeofencingClient put into the geofences' PendingIntent.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();
    private final Location triggeringLocation;

    private GeofencingEvent(Intent intent) {
        transition = intent.getIntExtra(GeofencingClient.EXTRA_TRANSITION, -1);
        // Here any intent that lacks the transition extra reads as GEOFENCE_NOT_AVAILABLE, whereas
        // Play services reads the error code it put into the intent.
        errorCode = transition == -1 ? GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE : -1;
        ArrayList<String> requestIds = intent.getStringArrayListExtra(GeofencingClient.EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                triggeringGeofences.add(new Geofence.Builder().setRequestId(requestId).build());
            }
        }
        triggeringLocation = intent.getParcelableExtra(GeofencingClient.EXTRA_LOCATION);
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
