/*
 * Stand-in for Google Play services' LocationCallback: receives each delivery as a LocationResult.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
