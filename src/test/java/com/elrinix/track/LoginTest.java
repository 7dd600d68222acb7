/*
 * Drives the login screen against the test backend by filling the email and password fields,
 * tapping login, and checking the request sent, the next screen and the values stored in
 * AppPreferences. It covers the success and new-phone routes, each validation toast, offline
 * handling, the forced reset of a system-generated password and the forgot-password note. It also
 * checks that repeated logins don't add extra interceptors to ServiceGenerator's static client
 * builder. Network replies arrive asynchronously, so most tests poll with waitFor before
 * asserting.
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
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elrinix.track.activity.EnterMobileNumberActivity;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

public class LoginTest extends AppTest {

    /**
     * Each call builds a new login screen, so within one test the toasts and started intents from
     * earlier calls are still there.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void goodCredentialsOpenHomeAndStoreTheSession() {
        login("user@example.com", "secret1");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        JsonObject sent = backend.received("login").get(0);
        assertEquals("secret1", sent.get("password").getAsString());
        // fireBaseId must equal the FCM token the instance reports at assertion time.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("fireBaseId").getAsString());
        Intent home = nextActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The whole login response is passed on as a JSON string extra, and it must carry the
        // user's Firestore document id.
        assertTrue(home.getStringExtra("otpResponse").contains("\"fireStoreId\":\"doc-user\""));
        assertFalse(AppPreferences.getAccessToken(app).isEmpty());
        assertEquals("user@example.com", AppPreferences.getEmailId(app));
        // The mobile number, country code and extension list come from the server response,
        // because the form supplies none of them.
        assertEquals("5551234567", AppPreferences.getMobileNo(app));
        assertEquals("1", AppPreferences.getCountryCode(app));
        assertTrue(AppPreferences.getExtensionJson(app).contains("\"callingCode\":44"));
        assertTrue(AppPreferences.getOtpVerificationDone(app));
        // A delta of 0f demands that the stored upper limit is exactly 300.
        assertEquals(300f, AppPreferences.getUpperDistanceLimit(app), 0f);
        // The plain password must not be stored as any value in the default shared preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("secret1"));
    }

    @Test
    public void callsShareOneLoggingInterceptor() throws Exception {
        login("user@example.com", "secret1");
        login("user@example.com", "secret1");
        // Waiting until no dialog is showing lets both login requests finish before the builder is
        // inspected.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // httpClient is private and static, so it is read by reflection; exactly one interceptor
        // after two logins shows the logging interceptor is added only once.
        Field client = ServiceGenerator.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        assertEquals(1, ((OkHttpClient.Builder) client.get(null)).interceptors().size());
    }

    @Test
    public void aNewPhoneGoesOnToTheMobileNumber() {
        // This account has no verified phone, so login routes to mobile-number entry and the OTP
        // flag stays false.
        login("new@example.com", "secret2");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(EnterMobileNumberActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getOtpVerificationDone(app));
    }

    @Test
    public void eachMistakeShowsItsMessage() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertNull(toast());
        login("", "x");
        assertEquals(app.getString(R.string.blank_email_id_error_msg), toast());
        login("not-an-email", "x");
        assertEquals(app.getString(R.string.email_error_msg), toast());
        // A password of a single space counts as blank.
        login("user@example.com", " ");
        assertEquals(app.getString(R.string.blank_passsword_validation_msg), toast());
        login("user@example.com", "wrong");
        // The server's error message is shown as a toast exactly as received.
        waitFor(() -> "Invalid credentials".equals(toast()));
        assertTrue(AppPreferences.getAccessToken(app).isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login stops before sending anything, so the backend still holds
        // only the one "wrong" attempt; the three form errors above were never sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login("user@example.com", "secret1");
        assertEquals(app.getString(R.string.no_internet_connection_available), toast());
        assertEquals(1, backend.received("login").size());
    }

    @Test
    public void aSystemPasswordIsResetFirst() {
        login("temp@example.com", "temp123");
        // The temporary account gets a reset dialog before any navigation, so the test polls until
        // that dialog's new-password field exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_new_password) != null);
        Dialog reset = ShadowDialog.getLatestDialog();
        EditText newPassword = reset.findViewById(R.id.et_new_password);
        EditText confirm = reset.findViewById(R.id.et_current_password);

        reset.findViewById(R.id.btnYes).performClick();
        assertEquals(app.getString(R.string.new_password), toast());
        newPassword.setText("fresh1");
        reset.findViewById(R.id.btnYes).performClick();
        assertEquals(app.getString(R.string.confirm_password), toast());
        confirm.setText("other");
        reset.findViewById(R.id.btnYes).performClick();
        assertEquals(app.getString(R.string.both_password_not_match), toast());
        ShadowToast.reset();
        // "Fresh1" against "fresh1" is rejected, so the match is case-sensitive.
        confirm.setText("Fresh1");
        reset.findViewById(R.id.btnYes).performClick();
        assertEquals(app.getString(R.string.both_password_not_match), toast());
        // No updatePassword request is sent while any dialog check fails.
        assertTrue(backend.received("updatePassword").isEmpty());

        confirm.setText("fresh1");
        reset.findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("fresh1", backend.received("updatePassword").get(0).get("password").getAsString());
        assertEquals(EnterMobileNumberActivity.class.getName(), nextActivity().getComponent().getClassName());
        // A successful reset closes the dialog, moves on to mobile-number entry and clears the
        // system-password flag.
        assertFalse(reset.isShowing());
        assertFalse(AppPreferences.getUserUseSystemGeneratedPass(app));
    }

    @Test
    public void forgotPasswordShowsTheNote() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot link only shows a note dialog, and dismissing it starts nothing.
        login.findViewById(R.id.tv_forget).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertNotNull(note.findViewById(R.id.btnYes));
        assertTrue(note.isShowing());
        note.findViewById(R.id.btnYes).performClick();
        assertFalse(note.isShowing());
        assertNull(nextActivity());
    }
}
