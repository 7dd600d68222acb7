/*
 * Stand-in for Google Play services' FusedLocationProviderApi, the GoogleApiClient form of the
 * fused location client: each GoogleApiClient gets one FusedLocationProviderClient over the
 * phone's LocationManager, and results come back as PendingResults.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderApi {
    private final Map<GoogleApiClient, FusedLocationProviderClient> clients = new WeakHashMap<>();

    FusedLocationProviderApi() {
    }

    private FusedLocationProviderClient client(GoogleApiClient apiClient) {
        FusedLocationProviderClient client = clients.get(apiClient);
        if (client == null) {
            client = new FusedLocationProviderClient(apiClient.getContext());
            clients.put(apiClient, client);
        }
        return client;
    }

    public Location getLastLocation(GoogleApiClient apiClient) {
        return client(apiClient).lastLocation();
    }

    /**
     * Unlike Play services, whose PendingResult reports how the request actually went, this stub
     * always returns RESULT_SUCCESS, here and in removeLocationUpdates.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient apiClient, LocationRequest request, LocationListener listener) {
        client(apiClient).requestLocationUpdates(request, listener, Looper.myLooper());
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient apiClient, LocationListener listener) {
        client(apiClient).removeLocationUpdates(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
