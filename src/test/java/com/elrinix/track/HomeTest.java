/*
 * Exercises the home screen with a logged-in user against the backend server. Each test opens
 * HomeActivity and waits until the service phone number and geofence list have arrived. It then
 * drives the SOS icon, the tracking switch, the drawer rows or the options menu. The checks look
 * at what the server received, the started services and activities, audio state, stored
 * preferences and pending records.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.track.activity.CustomerSupportActivity;
import com.elrinix.track.activity.EmergencyContactActivity;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.activity.MyProfileActivity;
import com.elrinix.track.activity.SettingActivity;
import com.elrinix.track.bean.UserProfileBean;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.service.BackgroundService;
import com.elrinix.track.service.LocateMeService;
import com.elrinix.track.utils.AppPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

    @Before
    public void loggedIn() {
        AppPreferences.setEmailId(app, "user@example.com");
        // A token the backend server accepts, so the screen's calls succeed until a test changes
        // it.
        AppPreferences.setAccessToken(app, backend.logIn("user@example.com"));
        AppPreferences.setMobileNo(app, "5551234567");
        AppPreferences.setCountryCode(app, "1");
        AppPreferences.setOtpVerificationDone(app, true);
    }

    private HomeActivity openHome() {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("otpResponse", "{\"status\":true}");
        // The static field is cleared so the wait below cannot pass on data left from an earlier
        // test.
        HomeActivity.geoFenceListDataBean = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Start-up is done once both the service number and the geofence list have been stored.
        waitFor(() -> !AppPreferences.getstatusphonenumber(app).isEmpty() && HomeActivity.geoFenceListDataBean != null);
        // One more second of looper time lets delayed start-up work finish before the test acts.
        idleFor(1000);
        return home;
    }

    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        // Each call takes one service start off Robolectric's queue, so this also empties it for
        // later checks.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    private void holdSos(HomeActivity home) {
        home.findViewById(R.id.iv_sos_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Two seconds is past the hold time that starts SOS; releasingSosEarlySendsNothing shows
        // that one second is not.
        idleFor(2000);
    }

    private void sosTouch(HomeActivity home, int action) {
        home.findViewById(R.id.iv_sos_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private RecyclerView.ViewHolder drawerRow(HomeActivity home, int position) {
        RecyclerView drawer = home.findViewById(R.id.recycle_view_drawer);
        // Without a measure and layout pass the RecyclerView creates no view holders and the
        // lookup returns null.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 1000);
        return drawer.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void startUpRunsTheServicesAndFetchesTheAccountsData() {
        HomeActivity home = openHome();
        List<Intent> started = startedServices();
        // BackgroundService starts first and gets the otpResponse extra unchanged, then
        // LocateMeService.
        assertEquals(BackgroundService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("{\"status\":true}", started.get(0).getStringExtra("otpResponse"));
        assertEquals(LocateMeService.class.getName(), started.get(1).getComponent().getClassName());
        // The service number and its extension come from the server during start-up.
        assertEquals("5550001111", AppPreferences.getstatusphonenumber(app));
        assertEquals("1", AppPreferences.getstatusphonenumberextension(app));
        assertEquals("Home", HomeActivity.geoFenceListDataBean.getGeoFenceData().get(0).getGeoName());
        assertEquals(40.7128, HomeActivity.geoFenceListDataBean.getGeoFenceData().get(0).getLoc().getLatitude(), 1e-9);
        // Row 0 is My Profile and row 1 is Logout, which the later drawer tests rely on.
        assertEquals("My Profile", ((TextView) drawerRow(home, 0).itemView.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("Logout", ((TextView) drawerRow(home, 1).itemView.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void holdingSosPostsTheFixAndDialsTheProvider() {
        HomeActivity home = openHome();
        // The position must be in place before the hold, since the SOS request reads it.
        fix(51.5007, -0.1246);
        holdSos(home);
        waitFor(() -> !backend.received("location").isEmpty());

        JsonObject sos = backend.received("location").get(0);
        assertEquals("sos", sos.get("funType").getAsString());
        assertEquals("51.5007", sos.get("lat").getAsString());
        assertEquals("-0.1246", sos.get("lan").getAsString());
        // The location flag is true here because location is on and a position exists.
        assertTrue(sos.get("phoneLocationStatus").getAsBoolean());
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed URI is a plus sign, the extension and the number.
        assertEquals("tel:+15550001111", call.getDataString());
        // The pending record disappears once the server has answered.
        waitFor(() -> PersistanceRecordUtils.getPersistanceRecordListCount(app) == 0);
    }

    @Test
    public void theSpeakerIsOnOnlyDuringTheSosCall() {
        HomeActivity home = openHome();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Two holds with a release between them, before any call state changes.
        holdSos(home);
        sosTouch(home, MotionEvent.ACTION_UP);
        holdSos(home);
        // The speaker turns on only when the call goes off-hook after an SOS.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idleFor(1000);
        assertTrue(audio.isSpeakerphoneOn());
        // Back to idle restores normal audio mode with the speaker off.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idleFor(0);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        // A later call with no new SOS leaves the speaker off.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idleFor(1000);
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void sosWithLocationOffSendsZerosAndKeepsTheRecordUntilAnswered() {
        HomeActivity home = openHome();
        // Location off plus a stopped server: the request must be stored with zero coordinates and
        // stay pending.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        backend.stop();
        holdSos(home);
        waitFor(() -> PersistanceRecordUtils.getPersistanceRecordListCount(app) == 1);
        String request = PersistanceRecordUtils.getAllPersistanceRecordList(app).get(0).getRequest();
        // Coordinates are sent as the text 0, and the location flag is false.
        assertTrue(request.contains("\"lat\":\"0\""));
        assertTrue(request.contains("\"phoneLocationStatus\":false"));
        // The call is still placed even though the request failed.
        assertEquals(Intent.ACTION_CALL, nextActivity().getAction());
    }

    @Test
    public void releasingSosEarlySendsNothing() {
        HomeActivity home = openHome();
        // One second is short of the hold time, so the release cancels SOS.
        home.findViewById(R.id.iv_sos_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(1000);
        home.findViewById(R.id.iv_sos_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idleFor(2000);
        assertEquals(0, PersistanceRecordUtils.getPersistanceRecordListCount(app));

        sosTouch(home, MotionEvent.ACTION_DOWN);
        // A cancel event also aborts the hold, so no record is stored and no call starts.
        sosTouch(home, MotionEvent.ACTION_CANCEL);
        idleFor(2000);
        assertEquals(0, PersistanceRecordUtils.getPersistanceRecordListCount(app));
        assertNull(nextActivity());
    }

    @Test
    public void theTrackingSwitchSavesAndStartsOrStopsLocateMe() {
        HomeActivity home = openHome();
        startedServices();
        // Empties the stopped-service queue so the next entry comes from the switch.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        Switch trackSwitch = home.findViewById(R.id.trackSwitch);
        // The switch starts on, matching a tracking status already saved as on.
        assertTrue(trackSwitch.isChecked());
        trackSwitch.setChecked(false);
        assertFalse(AppPreferences.getTrackStatus(app));
        // Turning the switch off saves false and stops LocateMeService; turning it back on saves
        // true and starts it again.
        assertEquals(LocateMeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        trackSwitch.setChecked(true);
        assertTrue(AppPreferences.getTrackStatus(app));
        assertEquals(LocateMeService.class.getName(), startedServices().get(0).getComponent().getClassName());
    }

    @Test
    public void myProfileShowsTheStoredProfileAndRefreshesIt() {
        HomeActivity home = openHome();
        // The My Profile row opens MyProfileActivity; the intent is reused below to build that
        // screen directly.
        drawerRow(home, 0).itemView.performClick();
        Intent profile = nextActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());

        UserProfileBean stored = new UserProfileBean();
        stored.setUserName("Old Name");
        AppPreferences.setUserProfile(app, stored);
        String token = AppPreferences.getAccessToken(app);
        // With an invalid token the profile request gets Err_0004, which must log the user out.
        AppPreferences.setAccessToken(app, "expired");
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, profile).setup().get();
        // Stored values show at once, before the server answers.
        assertEquals("Old Name", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        // The number is formatted from the stored mobile number and country code 1.
        assertEquals("+1-555-123-4567", ((TextView) screen.findViewById(R.id.tv_mobile_number)).getText().toString());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Logout clears the stored email.
        assertEquals("", AppPreferences.getEmailId(app));

        // Restores the session so the second screen's request succeeds.
        loggedIn();
        TextView name = Robolectric.buildActivity(MyProfileActivity.class, profile).setup().get().findViewById(R.id.tv_user_name);
        // The name shown changes once the server's profile arrives.
        waitFor(() -> "Ann Walker".contentEquals(name.getText()));
        // The server's profile is also saved, and its SOS number is shown formatted.
        assertEquals("Ann Walker", AppPreferences.getUserProfileBean(app).getUserName());
        assertEquals("+1-555-987-6543", ((TextView) ((android.view.View) name.getParent()).findViewById(R.id.tv_sos_number)).getText().toString());
    }

    @Test
    public void logoutAsksThenEndsTheSession() {
        HomeActivity home = openHome();
        // A position is stored first so the test can check that logout clears it.
        AppPreferences.setLat(app, "52.5163");
        AppPreferences.setLang(app, "13.3777");
        drawerRow(home, 1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only closes the dialog; the session stays.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());

        drawerRow(home, 1).itemView.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The logout request carries the stored phone number.
        assertEquals("5551234567", backend.received("logout").get(0).get("phoneNum").getAsString());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Logout clears the token, the OTP flag and the stored position, opens LoginActivity and
        // finishes the home screen.
        assertEquals("", AppPreferences.getAccessToken(app));
        assertFalse(AppPreferences.getOtpVerificationDone(app));
        assertEquals("", AppPreferences.getLat(app));
        assertEquals("", AppPreferences.getLang(app));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theOptionsMenuOpensSettingsSupportAndEmergencyContact() {
        HomeActivity home = openHome();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The menu ids and the screens they open are paired by index.
        int[] items = {R.id.action_settings, R.id.action_customer_support, R.id.action_emergency_contact};
        Class<?>[] screens = {SettingActivity.class, CustomerSupportActivity.class, EmergencyContactActivity.class};
        for (int i = 0; i < items.length; i++) {
            MenuItem item = toolbar.getMenu().findItem(items[i]);
            assertNotNull(item);
            // Selecting each item must start its screen before the next item is checked.
            home.onOptionsItemSelected(item);
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
    }
}
