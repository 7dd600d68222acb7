/*
 * Keeps requesting fused location updates for as long as the service runs, and writes each newest
 * latitude and longitude to preferences. onStartCommand sets up the client and callback on the
 * first start that has fine-location permission. onDestroy removes those updates. START_STICKY
 * asks the system to restart the service after it is killed.
 */
package com.elrinix.track.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Runs while the tracking switch is on and no track is running, and keeps the phone's last
 * location in the preferences (AppPreferences.getLat / getLang) from the fused location updates.
 */
public class LocateMeService extends Service {

    private Context mContext;
    /**
     * Stays null until a start finds the permission granted; it doubles as the flag that updates
     * are running.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = LocateMeService.this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "onStartCommand");
        // Updates are requested once; a repeated start keeps the running request.
        if (mFusedLocationClient == null && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // The newest location of the batch; earlier ones in the same result are
                    // skipped.
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        // Both values are stored as text, overwriting the previous position.
                        AppPreferences.setLat(mContext, String.valueOf(location.getLatitude()));
                        AppPreferences.setLang(mContext, String.valueOf(location.getLongitude()));
                        Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "onLocationResult : " + location.getLatitude() + "," + location.getLongitude());
                    }
                }
            };
            LocationRequest locationRequest = new LocationRequest();
            // Both intervals come from Constant; the fastest one limits how often updates can
            // arrive.
            locationRequest.setInterval(Constant.UPDATE_INTERVAL_IN_MILLISECONDS);
            locationRequest.setFastestInterval(Constant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
            // onStartCommand runs on the main thread, so Looper.myLooper() delivers the callbacks
            // on the main looper.
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        }
        // The incoming intent is never read, so a restart with a null intent still works.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this check, a service that never got the permission would pass a null callback
        // on destroy.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
