package com.quarifen.cctv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarifen.cctv.activities.AddCreditsActivity;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.models.UserResponse;
import com.quarifen.cctv.session.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend stand-in once per JVM on a free port of this machine
 * and points the app's base-URL setting at it; helpers to make users on it and to wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @Before
    public void startBackend() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("cctv.server") == null) {
                int port = new BackendServer("stubs/backend/data.txt").start(0);
                System.setProperty("cctv.server", "http://localhost:" + port + "/");
            }
        }
        // Only now, as LinksAndKeys reads the server setting when it loads: the app's static state
        // lives as long as its process, so each test starts it fresh.
        LinksAndKeys.arrayListServingCities.clear();
    }

    /** A fresh 10-digit phone that the backend does not know yet. */
    protected static String newPhone() {
        return "9" + String.format("%09d", PHONES.incrementAndGet() % 1000000000L);
    }

    /** Sends a url-encoded POST straight to the backend stand-in and returns its reply. */
    protected static String backend(String route, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("cctv.server") + route).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Signs a new user up on the backend in city 1 (with a company profile when asked) and stores it in the session. */
    protected static User loggedInUser(boolean withProfile) throws Exception {
        String phone = newPhone();
        backend("signup", "name", "Test Installer", "email", "installer@example.com", "phone", phone, "city_id", "1");
        User user = login(phone);
        if (withProfile) {
            backend("set_profile", "user_id", user.getUser_id(), "company_name", "Eagle Eye Security", "company_address", "MG Road",
                    "experience", "3, 6", "service", "1,3", "intro", "We install cameras", "city_id", "1");
            user = login(phone);
        }
        return user;
    }

    /** Logs in on the backend and stores the user in the session, as OTPActivity does. */
    protected static User login(String phone) throws Exception {
        User user = new Gson().fromJson(backend("login", "phone", phone), UserResponse.class).getData();
        new Session(RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    /** Gives the main looper time until the condition holds: the replies of loopj arrive there. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting for a reply", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent awaitStarted(final Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Pays through AddCreditsActivity: the billing stand-in always answers unpaid, so the test
     * answers as a paid checkout would, by calling onPaymentSuccess itself.
     */
    protected static AddCreditsActivity payThroughAddCredits(int radioButtonID) throws Exception {
        AddCreditsActivity screen = start(AddCreditsActivity.class, null);
        ((RadioButton) screen.findViewById(radioButtonID)).setChecked(true);
        screen.onPaymentSuccess("pay_" + newPhone());
        await(screen::isFinishing);
        return screen;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays a list out on a phone-sized area, so that its rows exist as views. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
