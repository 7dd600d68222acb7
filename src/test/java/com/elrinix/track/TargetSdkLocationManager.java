package com.elrinix.track;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric refuses the GpsStatus listener on every SDK after 30, but Android refuses it only to
 * apps that target 31 or later; this app targets 30, so here it is accepted as on a phone.
 */
@Implements(LocationManager.class)
public class TargetSdkLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

    private static boolean targetsR() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R;
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (!targetsR()) {
            return super.addGpsStatusListener(listener);
        }
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }
}
