/*
 * Sets up the shared base for the tests: before each test it starts a fresh backend server, points
 * the app's BASE_URL at it and grants the phone, call and location permissions. After each test
 * the server is stopped. The helpers drive Robolectric's main looper, either for a set time or
 * until a condition holds, feed positions to the location service, and read started activities and
 * toasts.
 */
package com.elrinix.track;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.elrinix.track.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part for every test: the backend stand-in, the app pointed at it, a user's grants. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TargetSdkLocationManager.class, WidgetHostAppWidgetManager.class})
public abstract class AppTest {
    // The Robolectric application, used as the context for preferences and shadows.
    protected Application app;
    protected BackendServer backend;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server per test, so state received by one test does not leak into the next.
        backend = BackendServer.start(0);
        // Set before any screen or service is built in a test, so their network calls go to this
        // server.
        Utils.BASE_URL = backend.url();
        // Granted up front so code that checks these permissions takes its granted path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopHost() {
        backend.stop();
    }

    /** Runs the main looper, and the clock with it, for the given time. */
    protected static void idleFor(long millis) {
        // Advances Robolectric's clock, so delayed main-looper tasks such as timers run within the
        // given time.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock deadline, since network answers arrive on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs tasks already posted to the main looper, where network callbacks land, then
            // sleeps 20 ms before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs any work posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feeds a fix to the phone's location service, as its GPS would. */
    protected void fix(double latitude, double longitude) {
        // A GPS reading with 5 m accuracy and the current wall and elapsed times, so it counts as
        // fresh.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Zero time only runs tasks already posted, which delivers the position to listeners
        // without moving the clock.
        idleFor(0);
    }

    protected Intent nextActivity() {
        // Each call removes the activity it returns from Robolectric's queue, so a second call
        // gives the next one or null.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String toast() {
        // Text of the newest toast, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
