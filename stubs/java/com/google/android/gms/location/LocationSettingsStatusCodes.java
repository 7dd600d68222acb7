/*
 * Stand-in for Google Play services' LocationSettingsStatusCodes: the common status codes and the
 * one a settings check adds.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
