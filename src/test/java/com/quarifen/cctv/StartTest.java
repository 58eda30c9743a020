package com.quarifen.cctv;

import android.widget.EditText;

import com.quarifen.cctv.activities.LoginActivity;
import com.quarifen.cctv.activities.MainActivity;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.session.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void withoutStoredUserTheLoginScreenStays() {
        LoginActivity login = start(LoginActivity.class, null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof CCTVApp);
        assertEquals("Login", text(login, R.id.textViewToolbarTitle));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedUserWithPhoneGoesStraightToMain() throws Exception {
        loggedInUser(true);
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedUserWithoutPhoneStaysOnLogin() {
        new Session(RuntimeEnvironment.getApplication()).setUser(new User());
        LoginActivity login = start(LoginActivity.class, null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void numberThatIsNotTenDigitsOnlyToasts() {
        LoginActivity login = start(LoginActivity.class, null);
        for (String number : new String[]{"", "98765"}) {
            ((EditText) login.findViewById(R.id.editTextNumber)).setText(number);
            login.findViewById(R.id.buttonLogin).performClick();
            assertEquals(login.getString(R.string.enter_valid_number), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
