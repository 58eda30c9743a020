/*
 * Robolectric tests for the lead screens: the home list and toolbar balance, tab switching and
 * exiting with back, lead details with and without a subscription, and contacting a bought lead by
 * call, SMS or WhatsApp. Open leads are read from the backend with openLeads and compared before
 * and after a buy, which shows whether a purchase actually went through. Fragments are found by
 * their tag string through shown. Some tests build their own Lead objects from JSON with Gson, or
 * rewrite the stored user through Session, so that the app's local view and the server's view of
 * the user differ. The time-based call test changes the JVM-wide default time zone and restores it
 * afterwards.
 */
package com.quarifen.cctv;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quarifen.cctv.activities.AddCreditsActivity;
import com.quarifen.cctv.activities.LeadDetailsActivity;
import com.quarifen.cctv.activities.MainActivity;
import com.quarifen.cctv.activities.MyLeadDetailsActivity;
import com.quarifen.cctv.fragments.PurchaseFragment;
import com.quarifen.cctv.models.HomePageResponse;
import com.quarifen.cctv.models.Lead;
import com.quarifen.cctv.models.MyLeadsResponse;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.session.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeadsTest extends AppTestCase {

    /**
     * Lets tests replace the user the app has stored, independently of what the backend holds.
     */
    private final Session session = new Session(RuntimeEnvironment.getApplication());

    private static List<Lead> openLeads(User user) throws Exception {
        // Parses the get_leads response and returns only its purchase_and_installation list. The
        // size of this list is what the tests count to see whether a lead was bought.
        return new Gson().fromJson(backend("get_leads", "user_id", user.getUser_id()), HomePageResponse.class).getData().getPurchase_and_installation();
    }

    private static Fragment shown(MainActivity main, int tag) {
        // Fragments are looked up by their tag string, taken from the string resource given.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(tag));
    }

    @Test
    public void homeListsTheCitysLeadsAndTheBalance() throws Exception {
        loggedInUser(true);
        MainActivity main = start(MainActivity.class, null);
        View home = shown(main, R.string.fragment_tag_home).getView();
        await(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter() != null);
        // A user with no balance sees the "Recharge Now" form in the toolbar. It is set
        // asynchronously, so it is awaited.
        await(() -> "0 Leads. Recharge Now".equals(text(main, R.id.textViewToolbarPoints)));
        RecyclerView list = laidOut(home.findViewById(R.id.recyclerView));
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(LeadDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A lead opened from the home list has not been bought, so it carries no phone number.
        Lead lead = (Lead) details.getSerializableExtra("selectedLead");
        assertEquals("Ravi Patil", lead.getName());
        assertNull(lead.getPhone());

        // The toolbar balance text doubles as a shortcut to buying credits.
        main.findViewById(R.id.textViewToolbarPoints).performClick();
        assertEquals(AddCreditsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLeadsToastsClearsTheListStopsTheRefreshAndStillFetchesTheBalance() throws Exception {
        User user = loggedInUser(true);
        MainActivity main = start(MainActivity.class, null);
        PurchaseFragment home = (PurchaseFragment) shown(main, R.string.fragment_tag_home);
        RecyclerView list = home.getView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);

        // Moves the user to city 3 on the backend. After the refresh, the test expects the
        // empty-leads case.
        backend("set_profile", "user_id", user.getUser_id(), "city_id", "3");
        ((TextView) main.findViewById(R.id.textViewToolbarPoints)).setText("");
        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.swipeRefreshLayout);
        refresh.setRefreshing(true);
        // onRefresh is called directly because only the refresh handling is under test, not the
        // swipe gesture.
        home.onRefresh();
        awaitToast("No Leads Available for You");
        assertFalse(refresh.isRefreshing());
        // The adapter is removed rather than left showing the previous city's leads.
        assertNull(list.getAdapter());
        await(() -> "0 Leads. Recharge Now".equals(text(main, R.id.textViewToolbarPoints)));
    }

    @Test
    public void bottomNavigationSwitchesTabsAndBackTwiceExits() throws Exception {
        loggedInUser(true);
        MainActivity first = start(MainActivity.class, null);
        // Two back presses in a row on a fresh main screen finish it.
        first.onBackPressed();
        first.onBackPressed();
        assertTrue(first.isFinishing());

        MainActivity main = start(MainActivity.class, null);
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigationView);
        navigation.setSelectedItemId(R.id.menuFavorites);
        navigation.setSelectedItemId(R.id.menuMyProfile);
        shadowOf(Looper.getMainLooper()).idle();
        // After two tab switches the container still holds one child, so a new tab replaces the
        // previous fragment instead of stacking on top of it.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_container)).getChildCount());
        assertTrue(shown(main, R.string.fragment_tag_my_profile).isVisible());
        navigation.setSelectedItemId(R.id.menuHome);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menuHome, navigation.getSelectedItemId());

        // On the first back press only a hint is toasted. The second press finishes the activity.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leadDetailsHideEmptyFieldsAndNeedASubscription() throws Exception {
        User user = loggedInUser(true);
        List<Lead> leads = openLeads(user);
        LeadDetailsActivity details = start(LeadDetailsActivity.class, new Intent().putExtra("selectedLead", leads.get(0)));
        await(() -> text(details, R.id.textViewName).equals("Ravi Patil"));
        // For an installation lead, the brand line is followed by the popular-brands note from
        // resources on a new line.
        assertEquals("Popular brand(23,000-30,000)\n" + details.getString(R.string.popular_brands), text(details, R.id.textViewBrand));
        assertEquals("Kothrud", text(details, R.id.textViewAddress));

        // The third lead is a service lead, so the quantity, brand and requirement fields and
        // their labels are hidden, while property type still shows.
        LeadDetailsActivity service = start(LeadDetailsActivity.class, new Intent().putExtra("selectedLead", leads.get(2)));
        await(() -> text(service, R.id.textViewName).equals("Anil Deshmukh"));
        for (int id : new int[]{R.id.textViewQuantity, R.id.textViewQuantityLabel, R.id.textViewBrand, R.id.textViewBrandLabel, R.id.textViewRequirement, R.id.textViewRequirementLabel}) {
            assertEquals(View.GONE, service.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, service.findViewById(R.id.textViewPropertyType).getVisibility());

        // The stored user has no subscription, so buying is refused locally and no activity
        // starts.
        service.findViewById(R.id.buttonBuy).performClick();
        assertEquals("Not subscribed to Any Plan. Please Subscribe.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(service).getNextStartedActivity());
        // All three leads are still open, which confirms the purchase request was not made.
        assertEquals(3, openLeads(user).size());
    }

    @Test
    public void subscribedUserBuysALeadAndSeesItInMyLeads() throws Exception {
        User user = loggedInUser(true);
        payThroughAddCredits(R.id.radioButton2);
        // Logging in again refreshes the stored user, so the app sees the subscription the payment
        // created.
        login(user.getPhone());
        Lead lead = openLeads(user).get(1);
        LeadDetailsActivity details = start(LeadDetailsActivity.class, new Intent().putExtra("selectedLead", lead));
        details.findViewById(R.id.buttonBuy).performClick();
        Intent bought = awaitStarted(details);
        assertEquals(MyLeadDetailsActivity.class.getName(), bought.getComponent().getClassName());
        // Buying one lead takes the balance from 30 to 29 and removes it from the open list,
        // leaving 2 of 3.
        assertTrue(backend("get_balance", "user_id", user.getUser_id()).contains("\"lead_balance\":\"29\""));
        assertEquals(2, openLeads(user).size());

        MainActivity main = start(MainActivity.class, null);
        // With a subscription, the toolbar switches to its expiry form instead of the recharge
        // prompt.
        await(() -> "Exp: 1/30".equals(text(main, R.id.textViewToolbarPoints)));
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menuFavorites);
        shadowOf(Looper.getMainLooper()).idle();
        View myLeads = shown(main, R.string.fragment_tag_my_leads).getView();
        await(() -> ((RecyclerView) myLeads.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = laidOut(myLeads.findViewById(R.id.recyclerView));
        assertEquals(1, list.getAdapter().getItemCount());
        // Clears earlier intents, so the next one read is the one started by the row click.
        shadowOf(main).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLeadDetailsActivity.class.getName(), open.getComponent().getClassName());
        // A bought lead in My Leads carries its phone number, unlike the unbought leads shown on
        // home.
        assertEquals("9822222222", ((Lead) open.getSerializableExtra("selectedLead")).getPhone());
    }

    @Test
    public void serverWithoutSubscriptionSendsTheUserToAddCredits() throws Exception {
        User user = loggedInUser(true);
        // Gives the stored user an expiry date far in the future while the backend still has none.
        // The local check then passes, and the server's refusal is what the test exercises.
        JsonObject stored = new Gson().toJsonTree(user).getAsJsonObject();
        stored.addProperty("expire_date", "2099-01-01");
        session.setUser(new Gson().fromJson(stored, User.class));
        LeadDetailsActivity details = start(LeadDetailsActivity.class, new Intent().putExtra("selectedLead", openLeads(user).get(0)));
        details.findViewById(R.id.buttonBuy).performClick();
        // On the server's refusal the app opens the credits screen and shows the server's message.
        // The open lead count stays at 3.
        assertEquals(AddCreditsActivity.class.getName(), awaitStarted(details).getComponent().getClassName());
        assertEquals("You are not Subscribed to any Plan", ShadowToast.getTextOfLatestToast());
        assertEquals(3, openLeads(user).size());
    }

    private static MyLeadDetailsActivity contact(String phone) throws Exception {
        // Builds a one-lead My Leads response from inline JSON. With a null phone the phone key is
        // left out entirely, giving the unbought form of the lead.
        MyLeadsResponse response = new Gson().fromJson("{\"data\":[{\"id\":\"1\",\"name\":\"Ravi Patil\",\"type\":\"Service\",\"area_name\":\"Kothrud\""
                + (phone == null ? "" : ",\"phone\":\"" + phone + "\"") + "}]}", MyLeadsResponse.class);
        return start(MyLeadDetailsActivity.class, new Intent().putExtra("selectedLead", response.getData().get(0)));
    }

    /** Sets the default time zone so that the wall clock reads about the given hour. */
    private static void clockAt(int hour) {
        // Minutes since midnight UTC.
        long minutesNow = System.currentTimeMillis() / 60000 % (24 * 60);
        // Picks an offset that puts local time at half past the requested hour, normalised into
        // -12:00 to +11:59. The half-hour margin keeps the clock inside that hour while the test
        // runs. Example: at 10:00 UTC (600) with hour 12, 750-600 = 150 stays 150, giving
        // GMT+02:30, so local time is 12:30. At 23:00 UTC with hour 22, 1350-1380 = -30, which
        // normalises to -30, giving GMT-00:30 and 22:30.
        long offset = ((hour * 60 + 30 - minutesNow) % (24 * 60) + 24 * 60 + 12 * 60) % (24 * 60) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @Test
    public void callOnlyInTheDayTime() throws Exception {
        // The default time zone is JVM-wide, so it is saved here and restored in finally for the
        // tests that follow.
        TimeZone zone = TimeZone.getDefault();
        try {
            MyLeadDetailsActivity lead = contact("9811111111");
            // The lead is a service lead, so its quantity label is hidden.
            assertEquals(View.GONE, lead.findViewById(R.id.textViewQuantityLabel).getVisibility());
            clockAt(12);
            lead.findViewById(R.id.fabCall).performClick();
            Intent dial = shadowOf(lead).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:9811111111", dial.getDataString());
            // At about 22:30 the call is refused with the call-time toast, and no dialer intent is
            // started.
            clockAt(22);
            lead.findViewById(R.id.fabCall).performClick();
            assertNull(shadowOf(lead).getNextStartedActivity());
            assertEquals(lead.getString(R.string.call_time), ShadowToast.getTextOfLatestToast());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void smsAndWhatsApp() throws Exception {
        MyLeadDetailsActivity lead = contact("9811111111");
        lead.findViewById(R.id.fabSMS).performClick();
        Intent sms = shadowOf(lead).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9811111111", sms.getDataString());
        // The SMS intent is a VIEW on an sms: URI, with the greeting in the sms_body extra.
        assertEquals("Hi there.", sms.getStringExtra("sms_body"));

        lead.findViewById(R.id.fabWhatsApp).performClick();
        // Nothing can handle the WhatsApp intent yet, so clicking starts nothing.
        assertNull(shadowOf(lead).getNextStartedActivity());
        Intent whatsApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+919811111111&text=Hi+there.")).setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Conversation";
        // Registers a resolver for exactly this intent, so the package manager reports the app as
        // installed and the next click launches it.
        shadowOf(lead.getPackageManager()).addResolveInfoForIntent(whatsApp, info);
        lead.findViewById(R.id.fabWhatsApp).performClick();
        assertEquals(whatsApp.getDataString(), shadowOf(lead).getNextStartedActivity().getDataString());
    }

    @Test
    public void leadWithoutPhoneAsksToPurchaseFirst() throws Exception {
        MyLeadDetailsActivity lead = contact(null);
        for (int id : new int[]{R.id.fabCall, R.id.fabSMS, R.id.fabWhatsApp}) {
            // Resets the toast record each time, so each assertion only sees the toast from its
            // own button.
            ShadowToast.reset();
            lead.findViewById(id).performClick();
            assertEquals("Please purchase lead and go to My Leads for communication options", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(lead).getNextStartedActivity());
    }
}
