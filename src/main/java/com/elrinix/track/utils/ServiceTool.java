/*
 * Checks whether a service with a given class name is listed as running by ActivityManager.
 */
package com.elrinix.track.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceTool {

    /**
     * True when a running service has the given full class name, e.g.
     * "com.elrinix.track.service.GpsService".
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The platform limits this list to the caller's own services on newer releases, so
        // services of other apps may not appear.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match needs the full class name; a simple name such as GpsService never matches.
            if (service.service != null && className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
