/*
 * Exercises the app's broadcast receivers, home-screen widget and two background services under
 * Robolectric. A location-provider change restarts GpsService only when GpsService is listed as
 * running and location is enabled. A widget tap opens login, mobile-number entry or home depending
 * on the stored email and OTP flag. The token-refresh service logs the current FCM token, and
 * LocateMeService writes location fixes to preferences until it is destroyed.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.elrinix.track.activity.EnterMobileNumberActivity;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.service.GpsService;
import com.elrinix.track.service.LocateMeService;
import com.elrinix.track.service.MyFirebaseInstanceIDService;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.LaunchAppWidget;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class ReceiversTest extends AppTest {

    @Test
    public void aProviderChangeRestartsARunningGpsServiceWhenLocationIsOn() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Intent providersChanged = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);
        app.sendBroadcast(providersChanged);
        idleFor(0);
        // With no running services reported, the broadcast stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GpsService.class);
        // ActivityManager is made to report GpsService as running, the first condition the
        // receiver checks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(locationManager).setLocationEnabled(false);
        app.sendBroadcast(providersChanged);
        idleFor(0);
        // The service is running but location is off, so it is still left alone.
        assertNull(shadowOf(app).getNextStoppedService());

        shadowOf(locationManager).setLocationEnabled(true);
        app.sendBroadcast(providersChanged);
        idleFor(0);
        // A restart means a stop followed by a start of the same service.
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aWidgetTapOpensTheScreenForTheStoredState() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creating a widget instance inflates its views, so a click on the icon fires its pending
        // intent.
        int widget = shadowOf(widgets).createWidget(LaunchAppWidget.class, R.layout.launch_app_widget);

        shadowOf(widgets).getViewFor(widget).findViewById(R.id.iv_widget_icon).performClick();
        idleFor(0);
        // With no stored email, the tap opens login.
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        AppPreferences.setEmailId(app, "new@example.com");
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.iv_widget_icon).performClick();
        idleFor(0);
        // An email without the OTP flag opens mobile-number entry, and both together open home.
        assertEquals(EnterMobileNumberActivity.class.getName(), nextActivity().getComponent().getClassName());

        AppPreferences.setOtpVerificationDone(app, true);
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.iv_widget_icon).performClick();
        idleFor(0);
        Intent home = nextActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home receives the action "actionFromWidget", which marks a launch that came from the
        // widget.
        assertEquals("actionFromWidget", home.getAction());
    }

    @Test
    public void aTokenRefreshLogsTheToken() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GenerateToken")) {
            // Only a DEBUG entry under "GenerateToken" whose text exactly matches the current
            // token counts.
            logged |= item.type == Log.DEBUG && item.msg.equals("Token: " + FirebaseInstanceId.getInstance().getToken());
        }
        assertTrue(logged);
    }

    @Test
    public void locateMeKeepsTheLastFixWhileItRuns() {
        ServiceController<LocateMeService> locateMe = Robolectric.buildService(LocateMeService.class).create().startCommand(0, 1);
        fix(12.5, 77.25);
        // The coordinates are stored as decimal strings.
        assertEquals("12.5", AppPreferences.getLat(app));
        assertEquals("77.25", AppPreferences.getLang(app));
        locateMe.destroy();
        fix(13.0, 78.0);
        // After destroy, a new fix no longer changes the stored latitude.
        assertEquals("12.5", AppPreferences.getLat(app));
    }
}
