/*
 * Home-screen widget whose icon opens the app at the step the user has reached. Each update points
 * the icon at a broadcast back to this provider. onReceive catches that broadcast, reads saved
 * preferences and starts HomeActivity after OTP verification, EnterMobileNumberActivity when only
 * an email is stored, or LoginActivity otherwise.
 */
package com.elrinix.track.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.elrinix.track.R;
import com.elrinix.track.activity.EnterMobileNumberActivity;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.activity.LoginActivity;

/**
 * Implementation of App Widget functionality.
 */
public class LaunchAppWidget extends AppWidgetProvider {
    /**
     * Marks the icon's broadcast so onReceive can tell it apart from the system's widget
     * broadcasts.
     */
    private static final String ACTION_CLICKED = "widgetClicked";


    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.launch_app_widget);

        // The update targets the provider's ComponentName rather than appWidgetId, so every placed
        // instance of this widget gets these same views on each call.
        ComponentName componentName = new ComponentName(context, LaunchAppWidget.class);

        // Explicit intent to this class, so a tap is delivered only to this provider's onReceive.
        Intent intentClick = new Intent(context, LaunchAppWidget.class);
        intentClick.setAction(ACTION_CLICKED);
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, 0);
        views.setOnClickPendingIntent(R.id.iv_widget_icon, pendingIntentClick);


// Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(componentName, views);


    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }


    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_CLICKED)) {


            // Order matters: a finished OTP check wins even when an email is stored, and a null or
            // empty email falls through to login.
            Intent local_intent = null;
            if (AppPreferences.getOtpVerificationDone(context)) {

                local_intent = new Intent(context, HomeActivity.class);

            } else {
                String emailId = AppPreferences.getEmailId(context);
                if (!TextUtils.isEmpty(emailId)) {
                    local_intent = new Intent(context, EnterMobileNumberActivity.class);

                } else {
                    local_intent = new Intent(context, LoginActivity.class);

                }


            }
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than an activity; SINGLE_TOP reuses the target when it is already on top of its
            // task.
            local_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the started activity see that it was opened from the widget.
            local_intent.setAction("actionFromWidget");
            context.startActivity(local_intent);
        }

        // Passing every intent on lets AppWidgetProvider dispatch its standard broadcasts, such as
        // updates to onUpdate.
        super.onReceive(context, intent);
    }
}
