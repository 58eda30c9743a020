/*
 * Robolectric tests for setting and editing the installer profile, for the profile tab, and for
 * the help center. SetProfileActivity is opened through openSetProfile, whose flag controls both
 * whether back may leave the screen and whether it acts as first setup or as an update. The test
 * waits for the asynchronously loaded area spinner before using the screen. Tests fill fields with
 * type, toggle the service checkboxes and submit. They then check the stored Session user, the
 * backend's login response and the shared LinksAndKeys.arrayListServingCities list. Some tests
 * write a crafted user into Session to check how stored experience and service strings are parsed
 * back into the form.
 */
package com.quarifen.cctv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quarifen.cctv.activities.HelpCenterActivity;
import com.quarifen.cctv.activities.LoginActivity;
import com.quarifen.cctv.activities.MainActivity;
import com.quarifen.cctv.activities.SetProfileActivity;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.City;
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

public class ProfileTest extends AppTestCase {

    private final Session session = new Session(RuntimeEnvironment.getApplication());

    /**
     * Replaces the whole text of the EditText with the given id.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static SetProfileActivity openSetProfile(boolean backAllowed) throws Exception {
        // The back-allowed flag is passed as an extra. The area spinner's adapter arrives
        // asynchronously and must be there before tests change cities.
        SetProfileActivity screen = start(SetProfileActivity.class, new Intent().putExtra(LinksAndKeys.BACK_ALLOWED_KEY, backAllowed));
        Spinner spinnerArea = screen.findViewById(R.id.spinnerArea);
        await(() -> spinnerArea.getAdapter() != null);
        return screen;
    }

    @Test
    public void firstSetupSavesTheProfileAndOpensHome() throws Exception {
        // loggedInUser(false) gives a user whose main screen redirects straight to profile setup,
        // as asserted below.
        User user = loggedInUser(false);
        City city = new City();
        city.setCity_id("1");
        // Storing city 1 as the selected city makes setup preselect that city in the spinner.
        session.setSelectedCity(city);
        MainActivity main = start(MainActivity.class, null);
        assertEquals(SetProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SetProfileActivity screen = openSetProfile(false);
        // Without back allowed, pressing back does not close the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Spinner spinnerCity = screen.findViewById(R.id.spinnerCity);
        assertEquals(4, spinnerCity.getAdapter().getCount());
        assertEquals("Pune", spinnerCity.getSelectedItem());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinnerArea)).getAdapter().getCount());
        RecyclerView servingCities = screen.findViewById(R.id.recyclerViewServingCities);
        assertEquals(4, servingCities.getAdapter().getItemCount());
        laidOut(servingCities);
        // Clicking the third serving-city row adds city 2 to the shared list, and clicking it
        // again removes it.
        servingCities.getChildAt(2).performClick();
        assertTrue(LinksAndKeys.arrayListServingCities.contains("2"));
        servingCities.getChildAt(2).performClick();
        assertFalse(LinksAndKeys.arrayListServingCities.contains("2"));

        screen.findViewById(R.id.imageViewCompanyLogo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the image pick with a resource URI for the app logo, so the screen has a real
        // image to upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("android.resource://com.quarifen.cctv/" + R.drawable.app_logo)));
        // Drops the pick intent, so awaitStarted below sees the intent started by submit.
        shadowOf(screen).clearNextStartedActivities();

        type(screen, R.id.editCompanyTextName, "Hawk Vision");
        type(screen, R.id.editTextCompanyAddress, "FC Road");
        type(screen, R.id.editTextExperienceYears, "2");
        type(screen, R.id.editTextExperienceMonths, "4");
        type(screen, R.id.editTextCompanyIntroduction, "Ten years of cameras");
        ((CheckBox) screen.findViewById(R.id.checkBoxService)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals("Hawk Vision", session.getUser().getCompany_name());
        // Experience is saved as years, a comma and a space, then months. With only the service
        // box checked, the saved service list is "2".
        assertEquals("2, 4", session.getUser().getExperience());
        assertEquals("2", session.getUser().getService());
        String image = new Gson().fromJson(backend("login", "phone", user.getPhone()), JsonObject.class).getAsJsonObject("data").get("image").getAsString();
        // The logo reaches the backend as a base64 JPEG data URI.
        assertTrue(image.startsWith("data:image/jpeg;base64,/9j/"));
    }

    @Test
    public void cityWithoutAreasDisablesTheAreaSpinner() throws Exception {
        loggedInUser(true);
        SetProfileActivity screen = openSetProfile(true);
        Spinner spinnerArea = screen.findViewById(R.id.spinnerArea);
        ((Spinner) screen.findViewById(R.id.spinnerCity)).setSelection(3);
        // Selecting the city at position 3 disables the area spinner once its areas have loaded.
        await(() -> !spinnerArea.isEnabled());
        // Selecting a city also adds it to the serving cities.
        assertTrue(LinksAndKeys.arrayListServingCities.contains("3"));
    }

    @Test
    public void updateFillsTheStoredValuesAndSavesAChange() throws Exception {
        User user = loggedInUser(true);
        SetProfileActivity screen = openSetProfile(true);
        // With back allowed, the screen acts as an update and fills the form from the stored user.
        assertEquals("Update Profile", screen.getSupportActionBar().getTitle());
        assertEquals("Eagle Eye Security", text(screen, R.id.editCompanyTextName));
        assertEquals("3", text(screen, R.id.editTextExperienceYears));
        assertEquals("6", text(screen, R.id.editTextExperienceMonths));
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBoxInstallation)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBoxService)).isChecked());
        // The stored services "1,3" map to the installation and selling boxes, leaving service
        // unchecked.
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBoxSelling)).isChecked());

        type(screen, R.id.editCompanyTextName, "Eagle Eye Systems");
        Spinner spinnerArea = screen.findViewById(R.id.spinnerArea);
        ((Spinner) screen.findViewById(R.id.spinnerCity)).setSelection(2);
        // Changing the city reloads the areas. The test waits for the new list of one entry before
        // submitting, so that area is the one saved.
        await(() -> spinnerArea.getAdapter().getCount() == 1);
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        String saved = backend("login", "phone", user.getPhone());
        // The backend now holds the new name together with city 2 and its area 3.
        assertTrue(saved, saved.contains("\"company_name\":\"Eagle Eye Systems\"") && saved.contains("\"city_id\":\"2\",\"area_id\":\"3\""));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachEmptyRequiredFieldShowsItsErrorAndNothingIsSent() throws Exception {
        User user = loggedInUser(true);
        SetProfileActivity screen = openSetProfile(true);
        // fields and errorOn are parallel arrays: clearing the months field puts its error on the
        // years field.
        int[] fields = {R.id.editCompanyTextName, R.id.editTextCompanyAddress, R.id.editTextExperienceMonths, R.id.editTextCompanyIntroduction};
        int[] errorOn = {R.id.editCompanyTextName, R.id.editTextCompanyAddress, R.id.editTextExperienceYears, R.id.editTextCompanyIntroduction};
        String[] errors = {"Company Name Required", "Address Required", "Experience Required", "Introduction Required"};
        for (int i = 0; i < fields.length; i++) {
            String kept = text(screen, fields[i]);
            type(screen, fields[i], "");
            screen.findViewById(R.id.buttonSubmit).performClick();
            assertEquals(errors[i], ((EditText) screen.findViewById(errorOn[i])).getError().toString());
            // Restores the value, so each round checks a single empty field.
            type(screen, fields[i], kept);
        }
        ((CheckBox) screen.findViewById(R.id.checkBoxInstallation)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.checkBoxSelling)).setChecked(false);
        screen.findViewById(R.id.buttonSubmit).performClick();
        // With every service unchecked, submit is refused with a toast.
        assertEquals("Please select atleast one of the services.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The backend still holds the original services, so nothing was sent.
        assertTrue(backend("login", "phone", user.getPhone()).contains("\"service\":\"1,3\""));
    }

    @Test
    public void introductionIsCutAtThreeHundredWords() throws Exception {
        loggedInUser(true);
        SetProfileActivity screen = openSetProfile(true);
        EditText intro = screen.findViewById(R.id.editTextCompanyIntroduction);
        StringBuilder words = new StringBuilder("word0");
        // Builds 305 words, word0 to word304.
        for (int i = 1; i < 305; i++) words.append(" word").append(i);
        intro.setText(words);
        // The field keeps only the first 300 words, so it ends at word299 and further appends are
        // dropped.
        assertEquals(300, intro.getText().toString().split("\\s+").length);
        assertTrue(intro.getText().toString().endsWith("word299"));
        intro.getText().append(" more");
        assertTrue(intro.getText().toString().endsWith("word299"));
        // Deleting "word0 " leaves 299 words, so one more word may be appended.
        intro.getText().delete(0, 6);
        intro.getText().append(" again");
        assertTrue(intro.getText().toString().endsWith("again"));
    }

    @Test
    public void storedExperienceAndServicesAreParsed() throws Exception {
        // Each case is stored experience, stored services, expected years and expected months.
        // "3.6" splits at the dot into 3 and 6. "5" gives 5 years and an empty months field. "1,
        // 3" is read despite the space.
        String[][] cases = {{"3.6", "2", "3", "6"}, {"5", "1, 3", "5", ""}};
        for (String[] c : cases) {
            session.setUser(new Gson().fromJson("{\"user_id\":\"1\",\"city_id\":\"1\",\"experience\":\"" + c[0] + "\",\"service\":\"" + c[1] + "\"}", User.class));
            SetProfileActivity screen = openSetProfile(true);
            assertEquals(c[2], text(screen, R.id.editTextExperienceYears));
            assertEquals(c[3], text(screen, R.id.editTextExperienceMonths));
            assertEquals(c[1].contains("1"), ((CheckBox) screen.findViewById(R.id.checkBoxInstallation)).isChecked());
            assertEquals(c[1].contains("2"), ((CheckBox) screen.findViewById(R.id.checkBoxService)).isChecked());
            assertEquals(c[1].contains("3"), ((CheckBox) screen.findViewById(R.id.checkBoxSelling)).isChecked());
        }
        // A stored user with no service field leaves the service box unchecked.
        session.setUser(new Gson().fromJson("{\"user_id\":\"1\",\"city_id\":\"1\"}", User.class));
        assertFalse(((CheckBox) openSetProfile(false).findViewById(R.id.checkBoxService)).isChecked());
    }

    @Test
    public void profileTabShowsTheUserAndLogsOut() throws Exception {
        User user = loggedInUser(true);
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menuMyProfile);
        shadowOf(Looper.getMainLooper()).idle();
        View profile = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.fragment_tag_my_profile)).getView();
        assertEquals("Eagle Eye Security", ((TextView) profile.findViewById(R.id.textViewCompanyName)).getText().toString());
        assertEquals(user.getPhone(), ((TextView) profile.findViewById(R.id.textViewPhone)).getText().toString());
        assertEquals("installer@example.com", ((TextView) profile.findViewById(R.id.textViewEmail)).getText().toString());

        shadowOf(main).clearNextStartedActivities();
        profile.findViewById(R.id.buttonEditProfile).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SetProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The edit button opens the profile screen in update mode, with back allowed.
        assertTrue(edit.getBooleanExtra(LinksAndKeys.BACK_ALLOWED_KEY, false));
        profile.findViewById(R.id.buttonHelpCenter).performClick();
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.buttonLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the stored user, opens login and finishes the main screen.
        assertNull(session.getUser());
        assertTrue(main.isFinishing());
        // With no stored user, a fresh login screen starts nothing by itself.
        assertNull(shadowOf(start(LoginActivity.class, null)).getNextStartedActivity());
    }

    @Test
    public void helpCenterDialsAndWritesToSupport() {
        HelpCenterActivity help = start(HelpCenterActivity.class, null);
        help.findViewById(R.id.textViewCall).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call link dials the support number from resources.
        assertEquals("tel:" + help.getString(R.string.call_us_number), dial.getDataString());
        help.findViewById(R.id.textViewEmail).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email link opens a chooser. The mail intent wrapped inside it is addressed to the
        // support mailbox.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
