/*
 * Keeps the device's latest location for an Activity using the fused location provider. The
 * constructor builds a request whose priority follows the system location mode and checks location
 * settings, which may show a system dialog. When fine or coarse permission is granted, it also
 * seeds mCurrentLocation from the last known fix, falling back to LocationManager's GPS and then
 * network providers. The owning Activity forwards its lifecycle calls, so periodic updates
 * overwrite mCurrentLocation while it is visible, and the getters read that shared field.
 */
package com.elrinix.track.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationTracker {
    private final static String TAG = "LocationTracker";
    /**
     * Request code the Activity receives with the result of the settings resolution dialog.
     */
    private static int REQUEST_CHECK_SETTINGS = 9999;


    /**
     * Written by the update callback, the last-location lookup and setmCurrentLocation; null until
     * one of them delivers a fix.
     */
    public Location mCurrentLocation;

    // Update intervals in milliseconds
    private static final long FASTEST_INTERVAL = 5000;
    /**
     * Updates are wanted every 10 s but may arrive as often as every 5 s when other requests
     * produce fixes.
     */
    private static final long INTERVAL = 10000;
    private Context mContext;
    // flag for network status
    private boolean isNetworkEnabled = false;
    // flag for GPS status
    private boolean isGPSEnabled = false;
    // Declaring a Location Manager
    private LocationManager locationManager;

    // flag for missing location
    private boolean isLocationNull = false;

    /**
     * Cached values for the getters; they start at 0 and keep the last fix read once
     * mCurrentLocation becomes null.
     */
    private double latitude, longitude;
    private float speed_, accuracy_;
    private LocationTrackerCallBack locationTrackerCallBack;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * context must be an Activity: it is cast for the task listeners and for the settings dialog,
     * so any other context throws ClassCastException.
     */
    public LocationTracker(final Context context) {

        this.mContext = context;

        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        if (locationManager != null) {
            // Read once here, so later changes to the providers are not seen by the fallback
            // below.
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Only the last location of a batch is kept, since each one overwrites the field.
                for (Location location : locationResult.getLocations()) {
                    mCurrentLocation = location;
                }
            }
        };
        // createLocationRequest must run first, because changeLocationSettings builds its check
        // from mLocationRequest.
        createLocationRequest();
        changeLocationSettings();
        // Without fine or coarse permission the last-location lookup is skipped, and
        // mCurrentLocation stays null until updates arrive.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener((Activity) context, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        // Fallback order is fused fix, GPS last known fix, then network last known
                        // fix. With locationManager null both flags stay false, so it is never
                        // dereferenced here. When nothing matches, the field keeps its previous
                        // value.
                        if (location != null) {

                            mCurrentLocation = location;
                        } else if (isGPSEnabled && locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                            mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        } else if (isNetworkEnabled) {
                            mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        }
                        // The callback gets mCurrentLocation, so a fallback fix reaches it too.
                        if (locationTrackerCallBack != null) {
                            // The value may be null when no source had a fix.
                            locationTrackerCallBack.onLocationDetected(mCurrentLocation);
                        }

                    }
                });

    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // Request priority follows the device location mode; when the mode is off or unrecognised,
        // low power is used. GPS-only mode gives no fixes to low-power requests, so it gets high
        // accuracy.
        int locationMode = getLocationMode(mContext);
        switch (locationMode) {
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;

            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;

            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            default:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                break;
        }
    }

    private static int getLocationMode(Context mContext) {

        return Settings.Secure.getInt(mContext.getContentResolver(),

                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    private void changeLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(mContext);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // The success listener does nothing; listeners tied to the Activity are removed when it
        // stops.
        task.addOnSuccessListener((Activity) mContext, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            }
        });

        task.addOnFailureListener((Activity) mContext, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a ResolvableApiException can show the dialog; other failures, and a dialog
                // that fails to start, leave the settings as they are.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The user's choice comes back to the Activity's onActivityResult with
                        // REQUEST_CHECK_SETTINGS.
                        resolvable.startResolutionForResult((Activity) mContext, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * The owning Activity calls these from its matching lifecycle methods, so start runs on both
     * onStart and onResume, and stop on both onPause and onStop.
     */
    public void onStart() {
        startLocationUpdates();
    }

    public void onStop() {
        stopLocationUpdates();
    }

    public void onPause() {

        stopLocationUpdates();
    }

    public void onResume() {

        startLocationUpdates();
    }


    private void startLocationUpdates() {
        // Without permission no updates are requested, and mCurrentLocation keeps its current
        // value.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null Looper delivers callbacks on the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
    }


    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }


    /**
     * Once a fix at latitude 12.5 has been read, later calls return 12.5 even after
     * mCurrentLocation is set to null; before any fix they return 0.
     */
    public double getLatitude() {
        if (mCurrentLocation != null) {
            latitude = mCurrentLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (mCurrentLocation != null) {
            longitude = mCurrentLocation.getLongitude();
        }
        return longitude;
    }

    public float getSpeed() {
        if (mCurrentLocation != null) {
            speed_ = mCurrentLocation.getSpeed();
        }
        return speed_;
    }

    public float getAccuracy() {
        if (mCurrentLocation != null) {
            accuracy_ = mCurrentLocation.getAccuracy();
        }
        return accuracy_;
    }


    public void setLocationTrackerCallBack(LocationTrackerCallBack locationTrackerCallBack) {
        this.locationTrackerCallBack = locationTrackerCallBack;
    }

    public Location getmCurrentLocation() {
        return mCurrentLocation;
    }

    public void setmCurrentLocation(Location mCurrentLocation) {
        this.mCurrentLocation = mCurrentLocation;
    }

    /**
     * Recomputed from mCurrentLocation on each call, so a value passed to setLocationNull only
     * lasts until the next call here.
     */
    public boolean isLocationNull() {
        if (mCurrentLocation == null) {
            isLocationNull = true;
        } else {
            isLocationNull = false;
        }
        return isLocationNull;
    }

    public void setLocationNull(boolean locationNull) {
        isLocationNull = locationNull;
    }

    /**
     * Implemented by the caller to receive the fix found by the constructor's last-location
     * lookup.
     */
    public interface LocationTrackerCallBack {

        void onLocationDetected(Location location);
    }


}
