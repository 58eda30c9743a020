/*
 * Robolectric tests for login by phone with an OTP, and for sign-up. Each test uses a fresh number
 * from newPhone, and registers it first through the backend when the account must already exist.
 * requestOTP drives the login screen and returns the intent it started. The OTP the app generated
 * is read back from Session, so the OTP screen can be given both a wrong code and the right one.
 * Session is also checked for what is stored on each outcome: the OTP details, the user after
 * verification, and the selected city after sign-up.
 */
package com.quarifen.cctv;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarifen.cctv.activities.LoginActivity;
import com.quarifen.cctv.activities.MainActivity;
import com.quarifen.cctv.activities.OTPActivity;
import com.quarifen.cctv.activities.SignUpActivity;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.session.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    private final Session session = new Session(RuntimeEnvironment.getApplication());

    /**
     * Enters the phone, presses login and waits for the activity the screen starts next, which is
     * either the OTP screen or sign-up.
     */
    private Intent requestOTP(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editTextNumber)).setText(phone);
        login.findViewById(R.id.buttonLogin).performClick();
        return awaitStarted(login);
    }

    @Test
    public void registeredPhoneGetsAnOTPAndOpensOTPScreen() throws Exception {
        String phone = newPhone();
        backend("signup", "name", "A", "email", "a@example.com", "phone", phone, "city_id", "1");
        Intent intent = requestOTP(phone);
        assertEquals(OTPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra(LinksAndKeys.PHONE_KEY));
        // The generated OTP kept in the session is exactly five digits.
        assertTrue(session.getOTPDetails().getGeneratedOTP().matches("\\d{5}"));
    }

    @Test
    public void unknownPhoneOpensSignUpWithThePhone() throws Exception {
        String phone = newPhone();
        Intent intent = requestOTP(phone);
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra(LinksAndKeys.PHONE_KEY));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.signup_first), ShadowToast.getTextOfLatestToast());
        // An unknown phone is sent to sign-up with the number passed along, and no OTP is stored
        // for it.
        assertNull(session.getOTPDetails());
    }

    @Test
    public void verifyOTP() throws Exception {
        String phone = newPhone();
        backend("signup", "name", "A", "email", "a@example.com", "phone", phone, "city_id", "1");
        requestOTP(phone);
        String otp = session.getOTPDetails().getGeneratedOTP();
        OTPActivity screen = start(OTPActivity.class, new Intent().putExtra(LinksAndKeys.PHONE_KEY, phone));
        EditText editTextOTP = screen.findViewById(R.id.editTextOTP);

        // Pressing login with an empty OTP field gives the fill-all-data toast.
        screen.findViewById(R.id.buttonLogin).performClick();
        assertEquals(screen.getString(R.string.fill_all_data), ShadowToast.getTextOfLatestToast());
        // Chooses a five-digit code that is sure to differ from the real one.
        editTextOTP.setText(otp.equals("12345") ? "54321" : "12345");
        screen.findViewById(R.id.buttonLogin).performClick();
        assertEquals(screen.getString(R.string.otp_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        editTextOTP.setText(otp);
        screen.findViewById(R.id.buttonLogin).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        User user = session.getUser();
        assertEquals(phone, user.getPhone());
        // After verification the stored user is the new account: zero lead balance and an empty
        // expiry date.
        assertEquals("0", user.getLead_balance());
        assertEquals("", user.getExpire_date());
        assertTrue(screen.isFinishing());
    }

    private SignUpActivity signUp(String phone) throws Exception {
        SignUpActivity screen = start(SignUpActivity.class, new Intent().putExtra(LinksAndKeys.PHONE_KEY, phone));
        Spinner spinnerCity = screen.findViewById(R.id.spinnerCity);
        // The city spinner is filled asynchronously, so it must have an adapter before a selection
        // can be made.
        await(() -> spinnerCity.getAdapter() != null);
        assertEquals(phone, ((EditText) screen.findViewById(R.id.editTextPhone)).getText().toString());
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Vikram");
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText("vikram@example.com");
        // Selects the second city in the spinner. On success it is saved as city_id 2.
        spinnerCity.setSelection(1);
        screen.findViewById(R.id.buttonSignUp).performClick();
        return screen;
    }

    @Test
    public void signUpNewPhoneKeepsTheCityAndReturnsToLogin() throws Exception {
        String phone = newPhone();
        SignUpActivity screen = signUp(phone);
        assertEquals(LoginActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // A successful sign-up keeps the chosen city in the session and returns to login.
        assertEquals("Mumbai", session.getSelectedCity().getCity_name());
        assertTrue(backend("login", "phone", phone).contains("\"city_id\":\"2\""));
    }

    @Test
    public void signUpKnownPhoneShowsTheServersMessage() throws Exception {
        String phone = newPhone();
        backend("signup", "name", "A", "email", "a@example.com", "phone", phone, "city_id", "1");
        SignUpActivity screen = signUp(phone);
        awaitToast("User already Registered, Please Login");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // When sign-up is refused, the city is not stored and the screen does not navigate.
        assertNull(session.getSelectedCity());
    }

    @Test
    public void signUpChecksItsFields() {
        // Started without a phone extra and with every field empty, the screen must refuse to
        // submit.
        SignUpActivity screen = start(SignUpActivity.class, null);
        screen.findViewById(R.id.buttonSignUp).performClick();
        assertEquals(screen.getString(R.string.fill_all_data), ShadowToast.getTextOfLatestToast());
    }
}
