/*
 * Drives the settings screen through the monitoring-log feature. The first toggle only asks for
 * storage permission; the second, with permissions granted, turns logging on and shows the
 * send-logs entry. Lines written through Utils.addLogsInFile are then shared as a zip through a
 * chooser intent, and the zip is read back from external storage. Finally, writing is checked to
 * go on into log0.log after Logger.close.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.elrinix.track.activity.SettingActivity;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Logger;
import com.elrinix.track.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SettingsTest extends AppTest {

    /**
     * Reads a view's text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void monitoringLogsAreWrittenZippedAndShared() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Version Number 3.6", text(screen, R.id.tv_version_number));
        assertEquals(app.getString(R.string.enabled), text(screen, R.id.tv_widget_status));
        assertEquals(app.getString(R.string.disabled), text(screen, R.id.tv_enable_monitoring_logs_status));
        // The send-logs entry stays hidden while monitoring logs are disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_send_logs).getVisibility());

        // Without storage permission the click leaves the preference off and only requests
        // READ_EXTERNAL_STORAGE.
        screen.findViewById(R.id.tv_enable_monitoring_logs).performClick();
        assertFalse(AppPreferences.getSendLogsStatus(app));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // With both storage permissions granted, the same click turns logging on and reveals the
        // send-logs entry.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.tv_enable_monitoring_logs).performClick();
        assertTrue(AppPreferences.getSendLogsStatus(app));
        assertEquals(app.getString(R.string.enabled), text(screen, R.id.tv_enable_monitoring_logs_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_send_logs).getVisibility());

        for (int i = 0; i < 6; i++) {
            Utils.addLogsInFile(app, this, "SettingsTest", "monitored line " + i);
        }
        // Takes any activity start already queued, so the wait below is met only by one that the
        // send-logs click starts.
        nextActivity();
        screen.findViewById(R.id.tv_send_logs).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose EXTRA_STREAM list carries the attachments.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> attachments = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Uri zip = attachments.get(0);
        assertEquals("com.elrinix.track.fileprovider", zip.getAuthority());
        // Maps the content Uri back to a file by its last path segment under the app's external
        // data folder, so the zip is read directly rather than through the provider.
        File shared = new File(Environment.getExternalStorageDirectory(), "Android/data/com.elrinix.track/" + zip.getLastPathSegment());
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(shared))) {
            ZipEntry entry = entries.getNextEntry();
            // The first entry must be a .log file holding the last of the six lines, written as
            // tag, space, colon, space, message.
            assertTrue(entry.getName().endsWith(".log"));
            assertTrue(new String(entries.readAllBytes()).contains("SettingsTest : monitored line 5"));
        }

        Logger.close();
        for (int i = 6; i < 12; i++) {
            Utils.addLogsInFile(app, this, "SettingsTest", "monitored line " + i);
        }
        Logger.close();
        File log = new File(Environment.getExternalStorageDirectory(), "Android/data/com.elrinix.track/ElrinixTrack/log0.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("SettingsTest : monitored line 11"));
    }
}
