/*
 * Turns geofencing failures into user-facing text from string resources. An ApiException is routed
 * to its status code, and any other exception or unmatched code gives the unknown-error text.
 */
package com.elrinix.track.utils;

import android.content.Context;

import com.elrinix.track.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Text of the errors that the geofencing API reports.
 */
public class GeofenceErrorMessages {

    /**
     * Non-ApiException exceptions carry no status code, so they get the unknown-error text.
     */
    public static String getErrorString(Context context, Exception e) {
        if (e instanceof ApiException) {
            return getErrorString(context, ((ApiException) e).getStatusCode());
        }
        return context.getString(R.string.unknown_geofence_error);
    }

    public static String getErrorString(Context context, int errorCode) {
        // Only the three listed codes have their own text; every other code, including success,
        // maps to the unknown-error string.
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.geofence_too_many_pending_intents);
            default:
                return context.getString(R.string.unknown_geofence_error);
        }
    }
}
