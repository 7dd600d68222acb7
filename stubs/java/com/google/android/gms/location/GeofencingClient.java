/*
 * Stand-in for Google Play services' GeofencingClient. Instead of the Play services app, it
 * watches the phone's own LocationManager fixes: when a fix enters or leaves a watched circle
 * (and, with INITIAL_TRIGGER_ENTER, for the first fix found inside one), it sends the geofences'
 * PendingIntent with the transition, the triggering geofences and the fix, which GeofencingEvent
 * reads back. Like the Play services app, it keeps the watches for the whole app, by PendingIntent.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeofencingClient {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.GEOFENCE_TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.GEOFENCE_REQUEST_IDS";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.GEOFENCE_LOCATION";

    /**
     * The watches sit in this process's static map, so they end with the app's process, whereas
     * Play services keeps registered geofences in its own process.
     */
    private static final Map<PendingIntent, Watch> watches = new HashMap<>();
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The task here always succeeds. Play services can fail it, for example with
     * GEOFENCE_NOT_AVAILABLE when location is off or GEOFENCE_TOO_MANY_GEOFENCES past 100
     * geofences per app.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        Watch watch = watches.get(pendingIntent);
        if (watch == null) {
            watch = new Watch(pendingIntent);
            watches.put(pendingIntent, watch);
        }
        watch.add(request);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        Watch watch = watches.remove(pendingIntent);
        if (watch != null) {
            watch.stop();
        }
        return Tasks.forResult(null);
    }

    private final class Watch implements android.location.LocationListener {
        private final PendingIntent pendingIntent;
        private final LocationManager locationManager;
        private final Map<String, Geofence> geofences = new HashMap<>();
        private final Map<String, Boolean> inside = new HashMap<>();
        private final Map<String, Integer> initialTriggers = new HashMap<>();

        Watch(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getAllProviders()) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                }
            }
        }

        void add(GeofencingRequest request) {
            for (Geofence geofence : request.geofences) {
                geofences.put(geofence.getRequestId(), geofence);
                inside.remove(geofence.getRequestId());
                initialTriggers.put(geofence.getRequestId(), request.initialTrigger);
            }
            Location last = new FusedLocationProviderClient(context).lastLocation();
            if (last != null) {
                onLocationChanged(last);
            }
        }

        void stop() {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location fix) {
            ArrayList<String> entered = new ArrayList<>();
            ArrayList<String> exited = new ArrayList<>();
            for (Geofence geofence : geofences.values()) {
                if (SystemClock.elapsedRealtime() > geofence.expiresAt) {
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(geofence.latitude, geofence.longitude, fix.getLatitude(), fix.getLongitude(), distance);
                boolean isInside = distance[0] <= geofence.radius;
                Boolean wasInside = inside.put(geofence.getRequestId(), isInside);
                int transition = 0;
                if (wasInside == null) {
                    if (isInside && (initialTriggers.get(geofence.getRequestId()) & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                        transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                    }
                } else if (isInside != wasInside) {
                    transition = isInside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                }
                // Only enter and exit are tracked here. The dwell transition with a loitering
                // delay, which Play services supports, never fires.
                if ((geofence.transitionTypes & transition) != 0) {
                    (transition == Geofence.GEOFENCE_TRANSITION_ENTER ? entered : exited).add(geofence.getRequestId());
                }
            }
            send(Geofence.GEOFENCE_TRANSITION_ENTER, entered, fix);
            send(Geofence.GEOFENCE_TRANSITION_EXIT, exited, fix);
        }

        private void send(int transition, ArrayList<String> requestIds, Location fix) {
            if (requestIds.isEmpty()) {
                return;
            }
            Intent event = new Intent();
            event.putExtra(EXTRA_TRANSITION, transition);
            event.putStringArrayListExtra(EXTRA_REQUEST_IDS, requestIds);
            event.putExtra(EXTRA_LOCATION, fix);
            try {
                pendingIntent.send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                removeGeofences(pendingIntent);
            }
        }
    }
}
