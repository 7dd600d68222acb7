/*
 * Stand-in for Google Play services' FusedLocationProviderClient. It hands the work to the phone's
 * own LocationManager: the last location is the newest last-known fix of its providers, and
 * updates are the fixes those providers report, delivered on the given looper (or the caller's)
 * until removed, until the request's numUpdates are delivered or its expiration passes.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<Object, Updates> updates = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastLocation());
    }

    Location lastLocation() {
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        start(callback, request, looper);
        return Tasks.forResult(null);
    }

    void requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        start(listener, request, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        stop(callback);
        return Tasks.forResult(null);
    }

    void removeLocationUpdates(LocationListener listener) {
        stop(listener);
    }

    private void start(Object receiver, LocationRequest request, Looper looper) {
        stop(receiver);
        Looper deliveryLooper = looper != null ? looper : Looper.myLooper();
        Updates registration = new Updates(receiver, request.getNumUpdates());
        updates.put(receiver, registration);
        // Play services delivers one fused stream at the requested interval, but this stub
        // registers every non-passive provider at zero interval and distance. Each provider's fix
        // is therefore delivered on its own and counts toward numUpdates.
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, registration, deliveryLooper);
            }
        }
        long expiration = request.getExpirationDuration();
        if (expiration > 0 && expiration < Long.MAX_VALUE) {
            new Handler(deliveryLooper).postDelayed(registration::expire, expiration);
        }
    }

    private void stop(Object receiver) {
        Updates registration = updates.remove(receiver);
        if (registration != null) {
            locationManager.removeUpdates(registration);
        }
    }

    private final class Updates implements android.location.LocationListener {
        private final Object receiver;
        private int remaining;

        Updates(Object receiver, int numUpdates) {
            this.receiver = receiver;
            this.remaining = numUpdates;
        }

        void expire() {
            if (updates.get(receiver) == this) {
                stop(receiver);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (updates.get(receiver) != this) {
                return;
            }
            if (--remaining <= 0) {
                stop(receiver);
            }
            // Each LocationResult here holds exactly one fix, whereas Play services can batch
            // several fixes into one result.
            if (receiver instanceof LocationCallback) {
                ((LocationCallback) receiver).onLocationResult(new LocationResult(Collections.singletonList(location)));
            } else {
                ((LocationListener) receiver).onLocationChanged(location);
            }
        }
    }
}
