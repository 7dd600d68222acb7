/*
 * Stand-in for Google Play services' LocationRequest: the settings of a location request.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;

    private int numUpdates = Integer.MAX_VALUE;
    private long expirationDuration = Long.MAX_VALUE;

    /** The phone's providers report at their own rate and accuracy, so these change nothing here. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long interval) {
        return this;
    }

    public LocationRequest setFastestInterval(long fastestInterval) {
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setExpirationDuration(long expirationDuration) {
        this.expirationDuration = expirationDuration;
        return this;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }
}
