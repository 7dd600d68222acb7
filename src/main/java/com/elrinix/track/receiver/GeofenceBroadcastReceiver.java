package com.elrinix.track.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elrinix.track.R;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.service.GeofenceTransitionsIntentService;
import com.elrinix.track.utils.GeofenceErrorMessages;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives geofence transitions from Play services. For ENTER and EXIT it hands the event to
 * GeofenceTransitionsIntentService.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {


    String TAG = GeofenceBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.v("GeofenceBroadcast","yes");

        // The event is rebuilt from the delivering intent. The same intent is passed on later, so
        // the service can read the event again.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On an error event, nothing is queued and no triggering geofences are read.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(context, geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }



        // Get the RequestID
        String GeofenceRequestId = geofencingEvent.getTriggeringGeofences().get(0).getRequestId();

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.

            // Get the transition details as a String.
            String geofenceTransitionDetails = getGeofenceTransitionDetails(
                    context,
                    geofenceTransition,
                    geofencingEvent.getTriggeringGeofences()
            );
            // Work goes to the service, because a receiver must return quickly and cannot run long
            // tasks after onReceive.
            GeofenceTransitionsIntentService.enqueueWork(context,intent);

            // Log the transition details.
            Log.i(TAG, geofenceTransitionDetails);
        } else {

            // Log the error.
            Log.e(TAG, geofenceTransition+"");
        }
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param context               The app context.
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeredGeofences    The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(
            Context context,
            int geofenceTransition,
            List<Geofence> triggeredGeofences) {
        // For example, ENTER with ids "home" and "work" gives the entered-string resource followed
        // by ": home, work".
        String geofenceTransitionString = getTransitionString(context, geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeredGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ",  triggeringGeofencesIdsList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }

    /**
     * Maps geofence transition types to their human-readable equivalents.
     *
     * @param context               The app context.
     * @param transitionType        A transition type constant defined in Geofence
     * @return                      A String indicating the type of transition.
     */
    private String getTransitionString(Context context, int transitionType) {
        // Any transition other than ENTER or EXIT maps to the unknown-transition string.
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return context.getString(R.string.geofence_transition_entered);
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return context.getString(R.string.geofence_transition_exited);
            default:
                return context.getString(R.string.unknown_geofence_transition);
        }
    }

    /**
     * Shows a notification that opens HomeActivity with its parent stack. The notification id is
     * always 0.
     */
    private void sendNotification(final Context mContext, String noticeText) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = mContext.getString(R.string.default_notification_channel_id);

        // Define the notification channel and importance (required for Android 8.0 and later)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = mContext.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists with this id does not create a second one.
            // Android 8.0 and later require a channel before notify.
            mNotificationManager.createNotificationChannel(channel);
        }

        Intent resultIntent = new Intent(mContext, HomeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each call.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle("Geofence")
                .setContentText(noticeText)
                .setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(channelId);
        }

        notificationBuilder.setAutoCancel(true);
        // A fixed id of 0 means each notification replaces the previous one instead of stacking.
        mNotificationManager.notify(0, notificationBuilder.build());

    }
}
