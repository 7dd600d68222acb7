/*
 * Stand-in for Firestore's GeoPoint (Firestore cannot be had here): a latitude and longitude in
 * degrees, read by Gson from the server's {"latitude":..,"longitude":..}.
 */
package com.google.firebase.firestore;

import java.io.Serializable;

public class GeoPoint implements Serializable {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
