package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.elrinix.track.activity.EnterMobileNumberActivity;
import com.elrinix.track.activity.HomeActivity;
import com.elrinix.track.activity.VerifyOtpActivity;
import com.elrinix.track.utils.AppPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OtpTest extends AppTest {

    @Before
    public void loggedIn() {
        AppPreferences.setEmailId(app, "new@example.com");
        // Storing the token the backend issued gives later requests a session the backend accepts.
        AppPreferences.setAccessToken(app, backend.logIn("new@example.com"));
    }

    @Test
    public void theNumberGetsACodeAndOpensVerification() {
        EnterMobileNumberActivity screen = Robolectric.buildActivity(EnterMobileNumberActivity.class).setup().get();
        screen.findViewById(R.id.btn_get_code).performClick();
        // An empty number is rejected locally, before any request.
        assertEquals(app.getString(R.string.blank_mobile_no_error_msg), toast());

        Spinner countries = screen.findViewById(R.id.sp_country_code);
        // Per the assertions below, index 1 here is calling code 44.
        countries.setSelection(1);
        ((EditText) screen.findViewById(R.id.et_mobile_no)).setText("2079461111");
        screen.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        JsonObject sent = backend.received("verification/smsSend").get(0);
        // countryCode is sent as bare digits ("44"), not in the spinner's display form.
        assertEquals("44", sent.get("countryCode").getAsString());
        assertEquals("2079461111", sent.get("phoneNum").getAsString());
        assertEquals(VerifyOtpActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("2079461111", AppPreferences.getMobileNo(app));
        assertEquals("44", AppPreferences.getCountryCode(app));
    }

    @Test
    public void alreadyHavingACodeOpensVerificationDirectly() {
        EnterMobileNumberActivity screen = Robolectric.buildActivity(EnterMobileNumberActivity.class).setup().get();
        screen.findViewById(R.id.tv_already_have_an_otp).performClick();
        // The shortcut applies the same blank-number check as the get-code button.
        assertEquals(app.getString(R.string.blank_mobile_no_error_msg), toast());
        assertNull(nextActivity());

        ((EditText) screen.findViewById(R.id.et_mobile_no)).setText("5551112222");
        screen.findViewById(R.id.tv_already_have_an_otp).performClick();
        assertEquals(VerifyOtpActivity.class.getName(), nextActivity().getComponent().getClassName());
        // With no selection change, the first spinner entry "+1(US)" is stored as it is shown.
        assertEquals("+1(US)", AppPreferences.getCountryCode(app));
        assertTrue(backend.received("verification/smsSend").isEmpty());
    }

    @Test
    public void theCountryListComesFromTheStoredCallingCodes() {
        // Two stored codes give exactly two spinner items, each shown as
        // "+callingCode(countryCode)".
        AppPreferences.setExtensionJson(app, "[{\"callingCode\":1,\"countryCode\":\"US\"},{\"callingCode\":91,\"countryCode\":\"IN\"}]");
        AppPreferences.setCountryCode(app, "+91(IN)");
        Spinner countries = Robolectric.buildActivity(EnterMobileNumberActivity.class).setup().get().findViewById(R.id.sp_country_code);
        assertEquals(2, countries.getCount());
        assertEquals("+91(IN)", countries.getSelectedItem());

        // A bare "91" still selects "+91(IN)", so the preselection matches either stored form.
        AppPreferences.setCountryCode(app, "91");
        countries = Robolectric.buildActivity(EnterMobileNumberActivity.class).setup().get().findViewById(R.id.sp_country_code);
        assertEquals("+91(IN)", countries.getSelectedItem());
    }

    @Test
    public void sixDigitsVerifyAndOpenHome() {
        AppPreferences.setMobileNo(app, "5551112222");
        AppPreferences.setCountryCode(app, "+1(US)");
        VerifyOtpActivity screen = Robolectric.buildActivity(VerifyOtpActivity.class).setup().get();
        screen.findViewById(R.id.btn_resend_verify_code).performClick();
        waitFor(() -> app.getString(R.string.new_otp_text).equals(toast()));
        // The stored "+1(US)" is sent as "1".
        assertEquals("1", backend.received("verification/smsSend").get(0).get("countryCode").getAsString());
        String code = backend.smsCode("5551112222");

        EditText pin = screen.findViewById(R.id.otp_pinView);
        // Any six digits other than the real code make a wrong entry; setting the text alone
        // triggers validation, without a button tap.
        pin.setText(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Invalid verification code".equals(toast()));
        assertNull(nextActivity());

        pin.setText(code);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Index 1 is the second validate request, because the first carried the wrong code.
        JsonObject validate = backend.received("verification/validate").get(1);
        assertEquals(code, validate.get("otp").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), validate.get("fcmToken").getAsString());
        Intent home = nextActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("otpResponse").contains("doc-new"));
        assertTrue(AppPreferences.getOtpVerificationDone(app));
        // The profile name, dealer id and lower distance limit are all taken from the validate
        // response.
        assertEquals("Ben Stone", AppPreferences.getUserProfileBean(app).getUserName());
        assertEquals("12", AppPreferences.getDealerId(app));
        assertEquals(20f, AppPreferences.getLowerDistanceLimit(app), 0f);
    }
}
