/*
 * Checks the customer-support form. Sending is refused with a toast while the subject or message
 * is empty. A complete form is posted to customerSupport with its message trimmed, and then the
 * form is cleared. An expired token sends the user to login with the form kept. A second test only
 * checks that the emergency-contact screen shows some content.
 */
package com.elrinix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import com.elrinix.track.activity.CustomerSupportActivity;
import com.elrinix.track.activity.EmergencyContactActivity;
import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupportTest extends AppTest {

    @Test
    public void aSupportMessageIsSentAndTheFormCleared() {
        // Sending needs a logged-in session, so the token is issued by the test backend for the
        // same address.
        AppPreferences.setEmailId(app, "user@example.com");
        AppPreferences.setAccessToken(app, backend.logIn("user@example.com"));
        CustomerSupportActivity screen = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        EditText subject = screen.findViewById(R.id.et_subject);
        EditText message = screen.findViewById(R.id.et_message);

        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.cusmer_support_subject_validatation_msg), toast());
        subject.setText("Battery");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.cusmer_support_message_validatation_msg), toast());
        // Neither refused attempt reached the backend.
        assertTrue(backend.received("customerSupport").isEmpty());

        // The trailing space is expected to be trimmed before posting, giving "It drains fast".
        message.setText("It drains fast ");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> subject.getText().length() == 0);
        assertEquals("It drains fast", backend.received("customerSupport").get(0).get("message").getAsString());
        assertEquals("", message.getText().toString());
        assertEquals("Your message has been sent", toast());

        // With a token the backend does not know, the send ends on the login screen and the typed
        // subject stays in place.
        AppPreferences.setAccessToken(app, "expired");
        subject.setText("Again");
        message.setText("Hello");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("Again", subject.getText().toString());
    }

    @Test
    public void theEmergencyContactScreenOpens() {
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The screen counts as opened when its content view has at least one child.
        assertNotNull(content.getChildAt(0));
    }
}
