/*
 * Tests the offline queue of API requests kept in the content provider's persistence table, and
 * how that queue is replayed. Each stored record is a JSON request body tagged with an API type,
 * and BackGroundSendInforamtionService posts each record to the endpoint for its type. A
 * connectivity change seen by BackgroundService starts that sender, and every test begins as a
 * logged-in, verified user. The last test checks how the provider routes inserts, queries, updates
 * and deletes by URI for the track, geofence and persistence tables.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.elrinix.track.bean.PersistanceRecordBean;
import com.elrinix.track.bean.TrackBean;
import com.elrinix.track.model_utils.GeofenceUtils;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.model_utils.TrackUtils;
import com.elrinix.track.provider.DatabaseConstants;
import com.elrinix.track.service.BackGroundSendInforamtionService;
import com.elrinix.track.service.BackgroundService;
import com.elrinix.track.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class RecordsTest extends AppTest {
    /**
     * The backend's session token is embedded in every stored request body.
     */
    private String token;

    @Before
    public void verifiedUser() {
        token = backend.logIn("user@example.com");
        AppPreferences.setEmailId(app, "user@example.com");
        AppPreferences.setAccessToken(app, token);
        AppPreferences.setOtpVerificationDone(app, true);
    }

    private String request(String fields) {
        return "{\"email\":\"user@example.com\",\"accessToken\":\"" + token + "\"" + fields + "}";
    }

    /**
     * When complete is true, each body carries the field its endpoint is checked for; otherwise
     * each body gets only a placeholder "n".
     */
    private void storeOneOfEachType(boolean complete) {
        PersistanceRecordUtils.insertPersistanceRecord(app, request(complete ? ",\"funType\":\"sos\"" : ",\"n\":1"), "sos");
        PersistanceRecordUtils.insertPersistanceRecord(app, request(complete ? ",\"batteryPercent\":\"40\"" : ",\"n\":2"), "batterystatus");
        PersistanceRecordUtils.insertPersistanceRecord(app, request(complete ? ",\"geoId\":7" : ",\"n\":3"), "geofence");
        PersistanceRecordUtils.insertPersistanceRecord(app, request(complete ? ",\"trackID\":\"T9\"" : ",\"n\":4"), "stoptrack");
    }

    /**
     * Drains the whole started-service queue but counts only starts of the sender service, so each
     * call sees only starts made since the previous call.
     */
    private int replayServiceStarts() {
        int starts = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(BackGroundSendInforamtionService.class.getName())) {
                starts++;
            }
        }
        return starts;
    }

    private void connectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        idleFor(0);
    }

    @Test
    public void aConnectivityChangeReplaysEachRecordToItsApi() {
        // Creating BackgroundService registers the receiver that reacts to connectivity changes.
        Robolectric.buildService(BackgroundService.class).create();
        connectivityChange();
        // An empty table triggers no replay.
        assertEquals(0, replayServiceStarts());

        storeOneOfEachType(true);
        connectivityChange();
        // With records present, one connectivity change is expected to start the sender twice.
        assertEquals(2, replayServiceStarts());
        // Robolectric only records startService calls, so the sender is run by hand.
        Robolectric.buildService(BackGroundSendInforamtionService.class).create().startCommand(0, 1);
        waitFor(() -> PersistanceRecordUtils.getPersistanceRecordListCount(app) == 0);
        // Routing by type: sos goes to location, batterystatus to sendBatteryInfo, geofence to
        // geoFenceAlert and stoptrack to track.
        assertEquals("sos", backend.received("location").get(0).get("funType").getAsString());
        assertEquals("40", backend.received("sendBatteryInfo").get(0).get("batteryPercent").getAsString());
        assertEquals(7, backend.received("geoFenceAlert").get(0).get("geoId").getAsInt());
        assertEquals("T9", backend.received("track").get(0).get("trackID").getAsString());
    }

    @Test
    public void onlyBatteryRecordsWaitForAStatusTrue() {
        storeOneOfEachType(false);
        Robolectric.buildService(BackGroundSendInforamtionService.class).create().startCommand(0, 1);
        // With placeholder bodies the sender removes every record except the battery one, which
        // stays queued.
        waitFor(() -> backend.received("track").size() == 1 && PersistanceRecordUtils.getPersistanceRecordListCount(app) == 1);
        List<PersistanceRecordBean> left = PersistanceRecordUtils.getAllPersistanceRecordList(app);
        assertEquals("batterystatus", left.get(0).getType());
    }

    @Test
    public void theProviderRoutesEachTableByItsUri() {
        TrackBean fix = new TrackBean();
        fix.setLat("1.5");
        fix.setLng("2.5");
        fix.setSpeed("0");
        fix.setAccuracy("4");
        fix.setTrack_status("1");
        fix.setMobileTime("2026-01-01T00:00:00Z");
        fix.setTrack_id(12);
        TrackUtils.insertTrackRecord(app, fix);
        GeofenceUtils.insertGeofenceRecord(app, "entry", "7");
        PersistanceRecordUtils.insertPersistanceRecord(app, "{}", "sos");

        // Track rows are looked up by the track id given as a string.
        assertEquals("1.5", TrackUtils.getTrackList(app, "12").get(0).getLat());
        assertEquals(1, TrackUtils.getTrackCount(app));
        // The check returns a positive count only when both the geofence id and the event type
        // match.
        assertTrue(GeofenceUtils.checkGeofenceRecordExistAlready(app, "7", "entry") > 0);
        assertEquals(0, GeofenceUtils.checkGeofenceRecordExistAlready(app, "7", "exit"));
        assertEquals(1, PersistanceRecordUtils.getPersistanceRecordListCount(app));

        ContentValues type = new ContentValues();
        type.put(DatabaseConstants.API_TYPE, "batterystatus");
        // The update matches on the raw request text and reports one changed row.
        assertEquals(1, app.getContentResolver().update(DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE, type, "request = ?", new String[]{"{}"}));
        assertEquals("batterystatus", PersistanceRecordUtils.getAllPersistanceRecordList(app).get(0).getType());

        // Appending a row id gives a URI that, as the next three lines show, the provider handles
        // differently from the base table URI.
        Uri oneRow = Uri.withAppendedPath(DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE, "1");
        app.getContentResolver().insert(oneRow, type);
        assertNull(app.getContentResolver().query(oneRow, null, null, null, null));
        assertEquals(0, app.getContentResolver().delete(oneRow, null, null));
        // The count is still 1, so the insert through the id URI added no row and the delete
        // removed none.
        assertEquals(1, PersistanceRecordUtils.getPersistanceRecordListCount(app));

        TrackUtils.deleteTrackRecordByTrackId(app, "12");
        GeofenceUtils.deleteAllGeofenceRecords(app);
        PersistanceRecordUtils.deletePersistanceRecordByRequest(app, "{}");
        // Each table's delete helper leaves that table empty.
        assertEquals(0, TrackUtils.getTrackCount(app));
        assertEquals(0, GeofenceUtils.checkGeofenceRecordExistAlready(app, "7", "entry"));
        assertEquals(0, PersistanceRecordUtils.getPersistanceRecordListCount(app));
    }
}
