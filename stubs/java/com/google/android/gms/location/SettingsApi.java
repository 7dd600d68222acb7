/*
 * Stand-in for Google Play services' SettingsApi, the GoogleApiClient form of SettingsClient's
 * check: the same answer, as a PendingResult of a LocationSettingsResult.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<>(new LocationSettingsResult(SettingsClient.check(client.getContext())));
    }
}
