/*
 * Checks how the app starts: the launcher intent resolves to the splash screen, and the splash
 * then opens login after a delay. It also asks for the phone-state permission when that permission
 * is denied, and goes straight to OTP entry when a mobile number is already stored. Each test
 * builds the splash activity through setup and then reads the next started intent from the shared
 * AppTest fixture.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.activity.VerifyOtpActivity;
import com.elrinix.track.activity.splashActivity;
import com.elrinix.track.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    /** The start: the launcher activity from the package's launch intent, as the host opens it. */
    @Test
    public void startsAtLoginLikeItsHost() {
        System.out.println("Backend stand-in at " + backend.url());
        // The launcher is resolved the way a home screen would resolve it, so this test fails if
        // the manifest's launcher entry moves to another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(splashActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent is passed in so the splash sees the same action and categories as a
        // real start.
        Activity splash = Robolectric.buildActivity(splashActivity.class, launch).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        // Together with the next three lines, this pins the splash delay to more than 1900 ms and
        // at most 2000 ms of idle time.
        idleFor(1900);
        assertNull(nextActivity());
        idleFor(100);
        Intent next = nextActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("Screen: " + login.getClass().getSimpleName());
    }

    @Test
    public void asksForThePhoneStatePermissionThenOpensLogin() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
        idleFor(2000);
        // Robolectric records a permission request as a started activity carrying the system's
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextActivity().getAction());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash.onRequestPermissionsResult(4000, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertNull(nextActivity());

        // The shadow is granted as well, so any permission re-check inside the callback also sees
        // the grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(4000, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void opensOtpEntryWhenACodeIsPending() {
        AppPreferences.setMobileNo(app, "5551234567");
        Robolectric.buildActivity(splashActivity.class).setup();
        assertEquals(VerifyOtpActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
