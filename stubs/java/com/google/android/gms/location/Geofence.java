/*
 * Stand-in for Google Play services' Geofence: a circle to watch and the transitions wanted.
 */
package com.google.android.gms.location;

import android.os.SystemClock;

public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expiresAt;
    final int transitionTypes;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        expiresAt = builder.expirationDuration < 0 ? Long.MAX_VALUE
                : SystemClock.elapsedRealtime() + builder.expirationDuration;
        transitionTypes = builder.transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * build() checks nothing here, unlike Play services, which throws IllegalArgumentException
         * when the request ID, the circular region or the transition types are not set.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }
}
