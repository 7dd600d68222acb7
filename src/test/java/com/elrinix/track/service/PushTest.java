/*
 * Sends push messages through MyFirebaseMessagingService to a logged-in app with BackgroundService
 * running. Each test then checks what the command posts to the test backend or stores in
 * preferences. Commands that need a position make the app ask for GpsService or another service.
 * startRequested finds that request among the started services and starts it, after which fix(...)
 * is called with coordinates. All tests share the state built in the @Before method: a verified
 * user in preferences, location enabled, and an emptied JobIntentService enqueuer map. Geofence
 * tests read the broadcasts sent to GeofenceBroadcastReceiver through geofenceEvents.
 */
package com.elrinix.track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.BatteryManager;

import androidx.core.app.JobIntentService;

import com.elrinix.track.AppTest;
import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.bean.UserProfileBean;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.receiver.GeofenceBroadcastReceiver;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Utils;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

public class PushTest extends AppTest {
    /**
     * Kept so a test can switch the location setting off before pushing a command.
     */
    private LocationManager locationManager;

    @Before
    public void loggedInWithBackgroundServiceRunning() throws Exception {
        // JobIntentService keeps the JobScheduler of the first application it met in a static map,
        // and each test has an application of its own.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The stored email, token, phone number, country code and verified one-time code set up a
        // logged-in user; the heartbeat test expects this phone number back.
        AppPreferences.setEmailId(app, "user@example.com");
        AppPreferences.setAccessToken(app, backend.logIn("user@example.com"));
        AppPreferences.setMobileNo(app, "5551234567");
        AppPreferences.setCountryCode(app, "1");
        AppPreferences.setOtpVerificationDone(app, true);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        // Starting BackgroundService after the enqueuer map is emptied lets the heartbeat test see
        // a post without pushing anything.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
    }

    /**
     * Wraps the JSON in an intent with the messaging-event action and a data extra, runs it
     * through MyFirebaseMessagingService, then calls idleFor(0). The logout and subscriber tests
     * assert right after push returns, with no wait.
     */
    private void push(String data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", data);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        idleFor(0);
    }

    /** Starts the service once the app has asked for it, as Android would. */
    private <T extends Service> ServiceController<T> startRequested(Class<T> service) {
        // A one-element array holds the match because the lambda can only capture effectively
        // final locals.
        Intent[] requested = new Intent[1];
        waitFor(() -> {
            // Drains the started-service queue, dropping starts of other classes. It stops pulling
            // once a match is found, so later starts stay queued, and the wait repeats until a
            // matching start appears.
            for (Intent intent; requested[0] == null && (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent().getClassName().equals(service.getName())) {
                    requested[0] = intent;
                }
            }
            return requested[0] != null;
        });
        // The service is created and started with flags 0 and start id 1, using the intent the app
        // sent.
        return Robolectric.buildService(service, requested[0]).create().startCommand(0, 1);
    }

    @Test
    public void findTakesOneFixAndPostsIt() {
        push("{\"reqType\":\"find\",\"trackID\":\"F1\"}");
        ServiceController<GpsService> gps = startRequested(GpsService.class);
        // One reading is expected to be posted as a find, with lat and lan as strings, after which
        // GpsService stops itself.
        fix(48.8584, 2.2945);
        waitFor(() -> !backend.received("location").isEmpty());
        JsonObject find = backend.received("location").get(0);
        assertEquals("find", find.get("funType").getAsString());
        assertEquals("48.8584", find.get("lat").getAsString());
        assertEquals("2.2945", find.get("lan").getAsString());
        waitFor(() -> shadowOf(gps.get()).isStoppedBySelf());
    }

    @Test
    public void aFindRepeatingTheLastRequestIsNotSentAgain() throws Exception {
        // Sleeps to the next whole second (for example, 750 ms when 250 ms into a second) so both
        // finds below run early in the same wall-clock second.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        push("{\"reqType\":\"find\",\"trackID\":\"F3\"}");
        startRequested(GpsService.class);
        fix(48.8584, 2.2945);
        push("{\"reqType\":\"find\",\"trackID\":\"F4\"}");
        startRequested(GpsService.class);
        fix(48.8584, 2.2945);
        // Only one location post is expected for two finds at the same coordinates. The extra
        // sleep and idle give a second post time to appear before the count is checked again.
        waitFor(() -> backend.received("location").size() == 1);
        Thread.sleep(300);
        idleFor(0);
        assertEquals(1, backend.received("location").size());
    }

    @Test
    public void findWithLocationOffPostsWithoutAFix() {
        // With location off, the find is posted with an empty lat and phoneLocationStatus false,
        // without waiting for a reading.
        shadowOf(locationManager).setLocationEnabled(false);
        push("{\"reqType\":\"find\",\"trackID\":\"F2\"}");
        waitFor(() -> !backend.received("location").isEmpty());
        JsonObject find = backend.received("location").get(0);
        assertEquals("find", find.get("funType").getAsString());
        assertEquals("", find.get("lat").getAsString());
        assertEquals(false, find.get("phoneLocationStatus").getAsBoolean());
    }

    @Test
    public void batteryStatusPostsLevelAndChargeMode() {
        push("{\"reqType\":\"batterystatus\"}");
        // A charging status is expected to map to chargeMode "1", and level 42 to batteryPercent
        // "42".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        waitFor(() -> !backend.received("sendBatteryInfo").isEmpty());
        JsonObject battery = backend.received("sendBatteryInfo").get(0);
        assertEquals("42", battery.get("batteryPercent").getAsString());
        assertEquals("1", battery.get("chargeMode").getAsString());
    }

    @Test
    public void heartbeatIsPostedWhenTheServiceStarts() {
        waitFor(() -> !backend.received("heartBeatApi").isEmpty());
        JsonObject heartbeat = backend.received("heartBeatApi").get(0);
        assertEquals("5551234567", heartbeat.get("phoneNum").getAsString());
        assertTrue(heartbeat.has("batteryPercent"));
        assertTrue(heartbeat.has("cellularSignalStrength"));
        assertTrue(heartbeat.has("appStatus"));
        // No log line may contain the access token.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg.contains(AppPreferences.getAccessToken(app)));
        }
    }

    @Test
    public void aLogoutCommandEndsTheSession() {
        push("{\"reqType\":\"logout\"}");
        // Checked straight after push, so the logout must have cleared the token and started
        // LoginActivity by the time push returns.
        assertEquals("", AppPreferences.getAccessToken(app));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void anUpdatedSubscriberNumberIsStoredAndShown() {
        UserProfileBean profile = new UserProfileBean();
        profile.setUserName("Ann Walker");
        profile.setSosNum("5559876543");
        AppPreferences.setUserProfile(app, profile);
        // Only the SOS number and its extension are replaced; the stored user name must survive
        // the update.
        push("{\"reqType\":\"updatesubscribernumber\",\"updateSubscriberNumber\":{\"sosNumber\":\"2079460000\",\"sosNumberExt\":\"44\"}}");
        assertEquals("2079460000", AppPreferences.getUserProfileBean(app).getSosNum());
        assertEquals("44", AppPreferences.getUserProfileBean(app).getSosNumberExt());
        assertEquals("Ann Walker", AppPreferences.getUserProfileBean(app).getUserName());
        assertEquals("The SOS number was updated", toast());
    }

    @Test
    public void trackPostsFixesUntilItsDurationEndsThenStops() {
        // The duration of 60 is matched by idleFor(60000) below, after which GpsService must have
        // stopped itself.
        push("{\"reqType\":\"track\",\"trackID\":\"T1\",\"track\":{\"duration\":60,\"interval\":1}}");
        ServiceController<GpsService> gps = startRequested(GpsService.class);
        fix(40.0, -74.0);
        waitFor(() -> backend.received("track").size() == 1);
        JsonObject track = backend.received("track").get(0);
        assertEquals("track", track.get("funType").getAsString());
        assertEquals("T1", track.get("trackID").getAsString());
        // Each gpslocations entry starts with latitude,longitude followed by further
        // comma-separated fields.
        assertTrue(track.getAsJsonArray("gpslocations").get(0).getAsString().startsWith("40.0,-74.0,"));

        idleFor(60000);
        assertTrue(shadowOf(gps.get()).isStoppedBySelf());
        // TrackStopService finishes the stop by posting a second track call, with funType
        // stoptrack and the same trackID.
        startRequested(TrackStopService.class);
        waitFor(() -> backend.received("track").size() == 2);
        JsonObject stop = backend.received("track").get(1);
        assertEquals("stoptrack", stop.get("funType").getAsString());
        assertEquals("T1", stop.get("trackID").getAsString());
    }

    @Test
    public void trackKeepsOrDropsFixesByDistanceAndInterval() throws Exception {
        push("{\"reqType\":\"track\",\"trackID\":\"T2\",\"track\":{\"duration\":600,\"interval\":1}}");
        startRequested(GpsService.class);
        // Tracing the readings: 40.0 is posted. 40.0045, about 500 m north, is posted. 40.0054,
        // only about 100 m further within the same second, is not, so two posts are awaited and
        // the second carries 40.0045.
        fix(40.0, -74.0);
        fix(40.0045, -74.0);
        fix(40.0054, -74.0);
        waitFor(() -> backend.received("track").size() == 2);
        assertTrue(backend.received("track").get(1).getAsJsonArray("gpslocations").get(0).getAsString().startsWith("40.0045,"));

        // After more than the 1-second interval, 40.0063 is posted; it is about 100 m past the
        // last reading and about 200 m past the last posted one.
        Thread.sleep(1100);
        fix(40.0063, -74.0);
        waitFor(() -> backend.received("track").size() == 3);
        assertTrue(backend.received("track").get(2).getAsJsonArray("gpslocations").get(0).getAsString().startsWith("40.0063,"));

        // A reading only 0.00002 degrees (about 2 m) away still yields a post after the interval,
        // but with no locations and deviceMovement false.
        Thread.sleep(1100);
        fix(40.00632, -74.0);
        waitFor(() -> backend.received("track").size() == 4);
        JsonObject standingStill = backend.received("track").get(3);
        assertEquals(0, standingStill.getAsJsonArray("gpslocations").size());
        assertEquals(false, standingStill.get("deviceMovement").getAsBoolean());
    }

    @Test
    public void aFixWhoseSendFailsGoesWithTheNextOne() throws Exception {
        push("{\"reqType\":\"track\",\"trackID\":\"T4\",\"track\":{\"duration\":600,\"interval\":1}}");
        startRequested(GpsService.class);
        // With the backend down the first reading cannot be sent. A new server replaces it, and
        // BASE_URL and the token are reset to match, since the old token came from the stopped
        // server.
        backend.stop();
        fix(40.0, -74.0);
        Thread.sleep(1000);
        idleFor(0);
        backend = BackendServer.start(0);
        Utils.BASE_URL = backend.url();
        AppPreferences.setAccessToken(app, backend.logIn("user@example.com"));
        fix(40.0045, -74.0);
        waitFor(() -> backend.received("track").size() == 1);
        JsonArray sent = backend.received("track").get(0).getAsJsonArray("gpslocations");
        // The unsent reading is expected to travel with the next one, oldest first, giving two
        // entries in one post.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).getAsString().startsWith("40.0,-74.0,"));
    }

    @Test
    public void aRepeatedStartLeavesNoFixListenerBehind() throws Exception {
        push("{\"reqType\":\"track\",\"trackID\":\"T5\",\"track\":{\"duration\":600,\"interval\":1}}");
        ServiceController<GpsService> gps = startRequested(GpsService.class);
        // A second start with id 2 on the same instance, followed by destroy, must leave no
        // location listener behind: a later reading posts nothing.
        gps.startCommand(0, 2);
        gps.destroy();
        fix(40.0, -74.0);
        Thread.sleep(300);
        idleFor(0);
        assertTrue(backend.received("track").isEmpty());
    }

    @Test
    public void stopTrackSendsThePendingFixesThenStops() {
        push("{\"reqType\":\"track\",\"trackID\":\"T3\",\"track\":{\"duration\":600,\"interval\":1}}");
        ServiceController<GpsService> gps = startRequested(GpsService.class);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the reading is held back and nothing reaches the backend; the
        // network is restored before stoptrack is pushed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(41.0, -73.0);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(backend.received("track").isEmpty());

        push("{\"reqType\":\"stoptrack\",\"trackID\":\"T3\"}");
        boolean gpsStopped = false;
        // Drains the stopped-service queue and records whether GpsService was among the services
        // that stoptrack stopped.
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            gpsStopped |= stopped.getComponent().getClassName().equals(GpsService.class.getName());
        }
        assertTrue(gpsStopped);
        gps.destroy();
        // TrackInfomartionSendInBackgroundService sends the held reading under the same trackID;
        // only after that does TrackStopService post the stoptrack call.
        startRequested(TrackInfomartionSendInBackgroundService.class);
        waitFor(() -> backend.received("track").size() == 1);
        JsonObject pending = backend.received("track").get(0);
        assertEquals("T3", pending.get("trackID").getAsString());
        assertTrue(pending.getAsJsonArray("gpslocations").get(0).getAsString().startsWith("41.0,-73.0,"));
        startRequested(TrackStopService.class);
        waitFor(() -> backend.received("track").size() == 2);
        assertEquals("stoptrack", backend.received("track").get(1).get("funType").getAsString());
    }

    @Test
    public void aGeofenceCommandWatchesTheFenceAndReportsTransitions() {
        push("{\"reqType\":\"geofence\",\"geofence\":{\"geoFenceStatus\":true,\"geofencedata\":[{\"geoId\":7,\"geoName\":\"Home\",\"mode\":3,\"radius\":100,\"loc\":{\"latitude\":40.7128,\"longitude\":-74.006}}]}}");
        assertTrue(AppPreferences.getGeofencesAdded(app));
        // The fence has radius 100 around 40.7128. 40.7300 lies about 0.0172 degrees (roughly 1.9
        // km) north and raises no event, while 40.7129, about 11 m away, raises exactly one.
        fix(40.7300, -74.006);
        assertTrue(geofenceEvents().isEmpty());
        fix(40.7129, -74.006);
        List<Intent> events = geofenceEvents();
        assertEquals(1, events.size());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Handling the event is expected to be queued as a job for
        // GeofenceTransitionsIntentService on this test's JobScheduler, which is why setup empties
        // the enqueuer map.
        assertEquals(GeofenceTransitionsIntentService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // The scheduled job is not run here, so onHandleWork is called directly with the broadcast
        // event.
        Robolectric.buildService(GeofenceTransitionsIntentService.class).create().get().onHandleWork(events.get(0));
        waitFor(() -> !backend.received("geoFenceAlert").isEmpty());
        JsonObject alert = backend.received("geoFenceAlert").get(0);
        assertEquals(7, alert.get("geoId").getAsInt());
        assertEquals("Home", alert.get("geoName").getAsString());
        assertEquals("entry", alert.get("geoFenceType").getAsString());
        assertEquals("40.7129", alert.get("lat").getAsString());
        // The sent alert is also expected to leave no persistence record behind.
        waitFor(() -> PersistanceRecordUtils.getPersistanceRecordListCount(app) == 0);

        // Turning geofencing off must clear the flag and remove the fence, so leaving the area
        // adds no event.
        push("{\"reqType\":\"geofence\",\"geofence\":{\"geoFenceStatus\":false}}");
        assertFalse(AppPreferences.getGeofencesAdded(app));
        fix(40.7300, -74.006);
        assertEquals(1, geofenceEvents().size());
    }

    @Test
    public void theLoginGeofenceListIsWatched() {
        // The otpResponse extra carries a fence list shaped like the one in a geofence push. Start
        // id 2 is used because setup already started the service with id 1.
        Intent start = new Intent(app, BackgroundService.class).putExtra("otpResponse",
                "{\"geoFenceStatus\":true,\"geofencedata\":[{\"geoId\":9,\"geoName\":\"Office\",\"mode\":1,\"radius\":50,\"loc\":{\"latitude\":1.0,\"longitude\":2.0}}]}");
        Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 2);
        idleFor(0);
        assertEquals("Office", AppPreferences.getGeoFenceList(app).getGeofencedata().get(0).getGeoName());
        fix(1.0, 2.0);
        // The triggering fence's request id is its geoId as a string, "9".
        assertEquals("9", GeofencingEvent.fromIntent(geofenceEvents().get(0)).getTriggeringGeofences().get(0).getRequestId());
    }

    /**
     * Collects broadcasts addressed to GeofenceBroadcastReceiver by component; implicit broadcasts
     * have a null component and are skipped.
     */
    private List<Intent> geofenceEvents() {
        List<Intent> events = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (broadcast.getComponent() != null && broadcast.getComponent().getClassName().equals(GeofenceBroadcastReceiver.class.getName())) {
                events.add(broadcast);
            }
        }
        return events;
    }
}
