/*
 * Reacts to connectivity broadcasts. When the active network is up, the user has passed OTP
 * verification and the persistence table holds records, it starts
 * BackGroundSendInforamtionService. Each step is also written to the app's log file.
 */
package com.elrinix.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.service.BackGroundSendInforamtionService;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "NetworkChangeReceiver -> onReceive()");

        Log.d(getClass().getSimpleName(), "Network connectivity change");

        // A broadcast with no extras is ignored entirely, so neither branch runs.
        if (intent.getExtras() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // A network that is still connecting counts as well as a connected one, so the service
            // may start before the link can carry traffic.
            if (networkInfo != null && (networkInfo.isConnectedOrConnecting())) {
                Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "NetworkChangeReceiver -> onReceive() -> isConnectedOrConnecting");
                // Before OTP verification is done, nothing is started, even when records are
                // waiting.
                if (AppPreferences.getOtpVerificationDone(context)) {
                    int count = PersistanceRecordUtils.getPersistanceRecordListCount(context);
                    Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "NetworkChangeReceiver -> onReceive() -> isConnectedOrConnecting - >  getOtpVerificationDone");
                    Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "NetworkChangeReceiver -> onReceive() -> isConnectedOrConnecting - >  count : " + count);
                    // With zero records the service is not started. Any positive count starts it,
                    // and a repeat broadcast while it runs delivers another start to the same
                    // service instance.
                    if (count > 0) {
                        Intent serviceIntent = new Intent(context, BackGroundSendInforamtionService.class);
                        context.startService(serviceIntent);
                    }
                }
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {

                Log.d(getClass().getSimpleName(), "There's no network connectivity");
            }
        }
    }

}
