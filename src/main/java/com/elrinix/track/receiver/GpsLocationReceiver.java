/*
 * Watches for location provider changes. When one arrives while GpsService is running and location
 * is switched on, it stops and restarts that service so the service starts over under the new
 * provider state. isLocationEnabled also writes its result to the app's log file.
 */
package com.elrinix.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.elrinix.track.service.GpsService;
import com.elrinix.track.utils.ServiceTool;
import com.elrinix.track.utils.Utils;

public class GpsLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            // The service is looked up by its fully qualified class name, so renaming or moving
            // GpsService requires changing this string too.
            if(ServiceTool.isServiceRunning("com.elrinix.track.service.GpsService",context)){

                if (isLocationEnabled(context)){
                    // Stopping before starting forces a fresh onCreate; startService alone on a
                    // running service would only deliver another onStartCommand.
                    context.stopService(new Intent(context, GpsService.class));
                    context.startService(new Intent(context, GpsService.class));
                }

                Log.e(getClass().getSimpleName(), "GpsLocationReceiver triggered : GpsService Service is running in background");
            }
        } else {
            Log.e(getClass().getSimpleName(), "GpsLocationReceiver triggered : GpsService Service is not running in background");
        }

    }

    public boolean isLocationEnabled(Context context) {
        // Any mode other than off, such as battery saving or device only, counts as enabled.
        boolean isValue = (getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF);

        Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName()," GpsLocationReceiver Gps Enable :  isValue = "+isValue);
        return isValue;
    }

    private static int getLocationMode(Context context) {
        // A missing setting defaults to LOCATION_MODE_OFF and so counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

}
