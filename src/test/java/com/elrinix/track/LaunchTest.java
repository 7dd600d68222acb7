package com.elrinix.track;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.activity.splashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    /** The start: the launcher activity from the package's launch intent, as the host opens it. */
    @Test
    public void startsAtLoginLikeItsHost() {
        System.out.println("Backend stand-in at " + backend.url());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(splashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(splashActivity.class, launch).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        idleFor(2000);
        Intent next = nextActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("Screen: " + login.getClass().getSimpleName());
    }
}
