/*
 * Stand-in for Google Play services' LocationServices (no Play services app can be had here).
 * Every client it gives out works over the phone's own android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
