/*
 * Stand-in for Google Play services' LocationSettingsRequest. The settings check only asks whether
 * a location provider is on, so the requests it is built from are not kept.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /** The settings screen is the only resolution here, so there is no dialog to show. */
        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
