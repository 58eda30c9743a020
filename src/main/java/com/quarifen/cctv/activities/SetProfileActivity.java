/*
 * Lets a user fill in or update a company profile, send it to the server, then log in again to
 * refresh the stored user. On creation, init binds the views, encodes the bundled logo as the
 * default image and requests the city list. extractBundleData then copies the session's stored
 * user into the form and attaches the introduction word limit. Every server reply comes back
 * through getResponse, which routes it by the request code given to WebServiceController: the city
 * list fills the city spinner, each city pick requests that city's areas, and a successful save
 * triggers a login whose user is stored before MainActivity opens. The isBackAllowed intent flag
 * separates updating from first setup.
 */
package com.quarifen.cctv.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.adapters.ServingCitiesAdapter;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.Area;
import com.quarifen.cctv.models.City;
import com.quarifen.cctv.models.GetAreaResponse;
import com.quarifen.cctv.models.GetCityResponse;
import com.quarifen.cctv.models.SignupResponse;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.models.UserResponse;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements WebServiceInterface so that every request fired here reports back to getResponse on
 * this activity.
 */
public class SetProfileActivity extends AppCompatActivity implements WebServiceInterface
{
   // variable declaration
    boolean isBackAllowed;
    /**
     * Codes 1, 2, 3 and 5 tag web requests and come back as callBackID in getResponse, while 4
     * tags the image picker in onActivityResult; MAX_WORD_LIMIT is the word cap the introduction's
     * text watcher enforces.
     */
    private int SIGN_UP_REQUEST_CODE = 1, MAX_WORD_LIMIT = 300, GET_CITY_REQUEST_CODE = 2, GET_AREA_REQUEST_CODE = 3,LOAD_IMAGE_REQUEST = 4,
            LOGIN_REQUEST_CODE = 5;

    /**
     * Ids chosen in the city and area spinners; both stay null until a selection is made, areaID
     * becomes empty when a city has no areas, and both are sent as they are with the profile.
     */
    String cityID, areaID;
    Session session;
    /**
     * Image text sent with the profile; init fills it with the encoded bundled logo, so a profile
     * saved without picking an image still carries one.
     */
    private String base64String;
    ServingCitiesAdapter adapterServingCities;
    /**
     * Server cities with a placeholder at index 0, so spinner positions match list indexes; null
     * until the city reply arrives, which the spinner listener checks before reading it.
     */
    ArrayList<City> arrayListCities;
    /**
     * Areas of the current city in spinner order; null until the first area reply with data, and
     * kept unchanged when a later reply has none.
     */
    ArrayList<Area> arrayListAreas;
    /**
     * Length filter currently set on the introduction box, or null; removeFilter checks it to know
     * whether a cap is in place.
     */
    private InputFilter filter;
    Toolbar toolbar;
    Button buttonSubmit;

    EditText editCompanyTextName, editTextGST, editTextCompanyAddress, editTextAdhaar, editTextPAN, editTextExperienceYears,
            editTextExperienceMonths, editTextCompanyIntroduction;

    CheckBox checkBoxInstallation,checkBoxService,checkBoxSelling;
    Spinner spinnerCity, spinnerArea;
    RecyclerView recyclerViewServingCities;
    CircleImageView imageViewCompanyLogo;
    SeekBar seekBarRange;
    TextView textViewAreaRange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) // life cycle method
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.activity_set_profile);

        // initialise all the declared variables
        init();

        // fill the fields from the stored user
        extractBundleData();

        // click on image to select a new image
        imageViewCompanyLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the gallery picker; the chosen image arrives in onActivityResult under
                // LOAD_IMAGE_REQUEST.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, LOAD_IMAGE_REQUEST);

            }
        });

        // on selection of a new city
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // store the selected city id, add it to the serving cities and fetch its areas
                if (arrayListCities != null)
                {
                    // Position i indexes arrayListCities directly because the spinner adapter was
                    // built from the same list in the same order; position 0 is the placeholder,
                    // whose id is -1.
                    cityID = arrayListCities.get(i).getCity_id();

                    // Each selection appends to this shared static list, so picking the same city
                    // twice adds it twice.
                    LinksAndKeys.arrayListServingCities.add(cityID);

                    // The area reply rebuilds the area spinner and preselects the stored user's
                    // area when one is set.
                    getAreaRequest(cityID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // on selection of a new area
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // area id is stored for future use
                if (arrayListAreas != null)
                {
                    // The area spinner adapter follows arrayListAreas order, so position i maps
                    // straight to an area.
                    areaID = arrayListAreas.get(i).getArea_id();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in order and stop at the first failure, so only one error shows per
                // tap; GST, Adhaar and PAN boxes are not checked.
                if (editCompanyTextName.getText().toString().equals(""))
                {
                    editCompanyTextName.setError("Company Name Required");
                }
                else if (editTextCompanyAddress.getText().toString().equals(""))
                {
                    editTextCompanyAddress.setError("Address Required");
                }
                else if (editTextExperienceYears.getText().toString().equals("") || editTextExperienceMonths.getText().toString().equalsIgnoreCase(""))
                {
                    // Either experience box being empty marks the years box, since both halves are
                    // joined into one value.
                    editTextExperienceYears.setError("Experience Required");
                }
                else if (editTextCompanyIntroduction.getText().toString().equals(""))
                {
                    editTextCompanyIntroduction.setError("Introduction Required");
                }
                else if (!checkBoxInstallation.isChecked() && !checkBoxSelling.isChecked() && !checkBoxService.isChecked())
                {
                    // At least one service must be checked, because the services string sent with
                    // the profile is built only from these boxes.
                    Toast.makeText(SetProfileActivity.this, "Please select atleast one of the services.", Toast.LENGTH_SHORT).show();

                }
                else
                { // sending request to set profile
                    sendSetProfileRequest();
                }
            }
        });

        // on value change of seek bar
        seekBarRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Shows the current progress as a label, e.g. 25 becomes "25 Kms.".
                textViewAreaRange.setText(progress + " Kms.");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    // fill the fields from the stored user, if any
    private void extractBundleData()
    {
        // Each field sits in its own try, so a missing user or a null value leaves only that field
        // blank while the others still fill.
        try
        {
            editCompanyTextName.setText(session.getUser().getCompany_name());
        }
        catch (Exception e)
        {
        }

        try
        {
            editTextGST.setText(session.getUser().getGst());
        }
        catch (Exception e)
        {

        }

        try
        {
            editTextCompanyAddress.setText(session.getUser().getCompany_address());
        }
        catch (Exception e)
        {

        }

        try
        {
            editTextAdhaar.setText(session.getUser().getAdhaar_card());
        }
        catch (Exception e)
        {

        }

        try
        {
            editTextPAN.setText(session.getUser().getPan_card());
        }
        catch (Exception e)
        {

        }

        try
        {
            editTextCompanyIntroduction.setText(session.getUser().getIntro());
        }
        catch (Exception e)
        {

        }

        try
        {
            // Experience is saved as "years, months" by sendSetProfileRequest, e.g. "2, 6" gives 2
            // years; a value without a comma is split on a dot instead, so "2.6" also gives 2.
            if (session.getUser().getExperience().contains(","))
            {
                editTextExperienceYears.setText(session.getUser().getExperience().split(", ")[0]);
            }
            else
            {
                editTextExperienceYears.setText(session.getUser().getExperience().split("\\.")[0]);
            }
        }
        catch (Exception e)
        {

        }

        try
        {
            if (session.getUser().getExperience().contains(","))
            {
                // Index 1 is the months part, e.g. "2, 6" gives 6; a value with no separator, such
                // as "3", throws here and the months box stays empty.
                editTextExperienceMonths.setText(session.getUser().getExperience().split(", ")[1]);
            }
            else
            {
                editTextExperienceMonths.setText(session.getUser().getExperience().split("\\.")[1]);
            }
        }
        catch (Exception e)
        {

        }

        try
        {
            // Services are stored as codes joined by commas; the pattern also trims spaces around
            // them, so "1, 3" checks installation and selling but not service.
            List<String> arrayListServicesChecked = Arrays.asList(session.getUser().getService().split("\\s*,\\s*"));
            checkBoxInstallation.setChecked(arrayListServicesChecked.contains("1"));
            checkBoxService.setChecked(arrayListServicesChecked.contains("2"));
            checkBoxSelling.setChecked(arrayListServicesChecked.contains("3"));
        }
        catch (Exception e)
        {

        }

        // limit the introduction to MAX_WORD_LIMIT words
        editTextCompanyIntroduction.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                String strFromEditText;

                // Stays 0 unless the scan below finds a cut point.
                int indexOnChar = 0;

                // replace no-breaking spaces characters by normal spaces

                strFromEditText = editTextCompanyIntroduction.getText().toString().replace(String.valueOf((char) 160), " ");

                // Words are counted by splitting on runs of whitespace; a leading space adds an
                // empty first piece to the count.
                if (strFromEditText.split("\\s+").length > MAX_WORD_LIMIT)
                {

                    int totalSpaceCount = 0;

                    // Finds the index of the MAX_WORD_LIMIT-th plain space, where the text is cut;
                    // e.g. with a limit of 3, "a b c d e" has its third space at index 5, so
                    // indexOnChar becomes 5.
                    for (int a = 0; a < strFromEditText.length(); a++)
                    {
                        if (strFromEditText.charAt(a) == ' ')
                        {
                            totalSpaceCount++;
                        }
                        if (totalSpaceCount >= MAX_WORD_LIMIT)
                        {
                            indexOnChar = a;
                            break;
                        }
                    }

                    // When no cut point is found, for example because words are separated only by
                    // newlines or tabs, indexOnChar stays 0 and nothing is trimmed.
                    if (indexOnChar > 1)
                    {
                        // Deleting from the cut point keeps the first MAX_WORD_LIMIT words, "a b
                        // c" in the example; the delete runs this watcher again, which sees no
                        // excess and calls removeFilter while no filter is set yet.
                        editTextCompanyIntroduction.getText().delete(indexOnChar, strFromEditText.length());
                        // The cap is one below the kept length, 4 for "a b c" of length 5, so any
                        // further typed character is refused until text is removed.
                        setCharLimit(editTextCompanyIntroduction, indexOnChar - 1);
                    }

                }
                else
                {
                    // Once the count is back within the limit, the cap is lifted and typing is
                    // unrestricted again.
                    removeFilter(editTextCompanyIntroduction);
                }

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    private void setCharLimit(EditText et, int max)
    {
        // Replaces every filter on the box with a single length cap and remembers it in the shared
        // field.
        filter = new InputFilter.LengthFilter(max);
        et.setFilters(new InputFilter[]{filter});
    }
    // remove character limit
    private void removeFilter(EditText et)
    {
        if (filter != null)
        {
            // Clears all filters on the box, not only the one set by setCharLimit.
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }

    // fire request to get city
    private void getCityRequest()
    {
        // No parameters are needed; the reply, tagged GET_CITY_REQUEST_CODE, fills the city
        // spinner and the serving-cities grid in getResponse.
        HashMap<String, String> hashMapParams = new HashMap<>();

        WebServiceController webServiceController =
                new WebServiceController(SetProfileActivity.this, this);

        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE,
                LinksAndKeys.GET_CITY_URL, hashMapParams, GET_CITY_REQUEST_CODE);

    }

    // fire request to get area when city is changed
    private void getAreaRequest(String cityID)
    {
        HashMap<String, String> hashMapParams = new HashMap<>();

        // The reply is tagged GET_AREA_REQUEST_CODE and rebuilds the area spinner for this city.
        hashMapParams.put(LinksAndKeys.CITY_ID_KEY, cityID);


        WebServiceController webServiceController =
                new WebServiceController(SetProfileActivity.this, this);

        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE,
                LinksAndKeys.GET_AREA_BY_CITY_URL, hashMapParams, GET_AREA_REQUEST_CODE);

    }

    /**
     * Called after a successful profile save; the reply, tagged LOGIN_REQUEST_CODE, carries the
     * user that getResponse stores in the session.
     */
    private void sendLoginRequest(String phoneNo)
    {
        HashMap<String, String> hashMapParams = new HashMap<>();

        hashMapParams.put(LinksAndKeys.PHONE_KEY, phoneNo);

        WebServiceController webServiceController =
                new WebServiceController(SetProfileActivity.this, this);

        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE,
                LinksAndKeys.LOGIN_URL, hashMapParams, LOGIN_REQUEST_CODE);
    }

    // create request to set profile
    private void sendSetProfileRequest()
    {
        String selectedCities ="";
        // When updating, the serving city comes from the stored user; on first setup, it comes
        // from the session's selected city.
        if(isBackAllowed)
        {
            selectedCities = session.getUser().getCity_id();
        }
        else
        {
            selectedCities = session.getSelectedCity().getCity_id();
        }

        // Each checked box adds its code in a fixed order: installation 1, service 2, selling 3.
        ArrayList<String> arrayListServices = new ArrayList<>();

        if (checkBoxInstallation.isChecked())
        {
            arrayListServices.add("1");
        }

        if (checkBoxService.isChecked())
        {
            arrayListServices.add("2");
        }

        if (checkBoxSelling.isChecked())
        {
            arrayListServices.add("3");
        }

        // E.g. installation and selling checked give "1,3", the same format extractBundleData
        // splits when filling the form.
        String completeServices = TextUtils.join(",", arrayListServices);

        HashMap<String, String> hashMapParams = new HashMap<>();

        // The stored user is read without a guard, so a session user must exist by the time the
        // form is submitted.
        hashMapParams.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        hashMapParams.put(LinksAndKeys.COMPANY_NAME_KEY, editCompanyTextName.getText().toString());
        // An empty GST box is sent as N/A rather than as an empty value.
        hashMapParams.put(LinksAndKeys.GST_KEY, editTextGST.getText().toString().isEmpty() ? "N/A" :
                editTextGST.getText().toString());
        hashMapParams.put(LinksAndKeys.COMPANY_ADDRESS_KEY, editTextCompanyAddress.getText().toString());
        hashMapParams.put(LinksAndKeys.ADHAAR_KEY, editTextAdhaar.getText().toString());
        hashMapParams.put(LinksAndKeys.PAN_KEY, editTextPAN.getText().toString());
        hashMapParams.put(LinksAndKeys.SERVICE_CITIES_KEY, selectedCities);
        // Joined as "years, months", e.g. 2 and 6 give "2, 6", the form extractBundleData splits
        // on ", ".
        hashMapParams.put(LinksAndKeys.EXPERIENCE_KEY, editTextExperienceYears.getText().toString() + ", " +
                editTextExperienceMonths.getText().toString());
        hashMapParams.put(LinksAndKeys.SERVICE_KEY, completeServices);
        hashMapParams.put(LinksAndKeys.INTRODUCTION_KEY, editTextCompanyIntroduction.getText().toString());
        // The city and area are the ones chosen in the spinners.
        hashMapParams.put(LinksAndKeys.CITY_ID_KEY, cityID);
        hashMapParams.put(LinksAndKeys.AREA_ID_KEY, areaID);
        // The base64 text is prefixed as a JPEG data URI, matching the JPEG format encodeImage
        // compresses to.
        hashMapParams.put(LinksAndKeys.IMAGE_KEY, "data:image/jpeg;base64," + base64String);

        WebServiceController webServiceController =
                new WebServiceController(SetProfileActivity.this, this);

        // Tagged SIGN_UP_REQUEST_CODE, so the reply is handled by the first branch of getResponse.
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE,
                LinksAndKeys.SET_PROFILE_URL, hashMapParams, SIGN_UP_REQUEST_CODE);
    }

    private void init()
    {
        // The session is created first because extractBundleData and later replies read the stored
        // user through it.
        session = new Session(this);

        // flag passed by the intent telling whether back navigation is allowed
        isBackAllowed = getIntent().getBooleanExtra(LinksAndKeys.BACK_ALLOWED_KEY, false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // The flag picks the title and whether the toolbar shows an up arrow, whose clicks reach
        // onOptionsItemSelected as android.R.id.home.
        if (isBackAllowed)
        {
            getSupportActionBar().setTitle("Update Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // back
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        else
        {
            getSupportActionBar().setTitle("Set Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false); // back
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }


        buttonSubmit = findViewById(R.id.buttonSubmit);

        editCompanyTextName = findViewById(R.id.editCompanyTextName);
        editTextGST = findViewById(R.id.editTextGST);
        editTextCompanyAddress = findViewById(R.id.editTextCompanyAddress);
        editTextAdhaar = findViewById(R.id.editTextAdhaar);
        editTextPAN = findViewById(R.id.editTextPAN);
        editTextExperienceYears = findViewById(R.id.editTextExperienceYears);
        editTextExperienceMonths = findViewById(R.id.editTextExperienceMonths);
        editTextCompanyIntroduction = findViewById(R.id.editTextCompanyIntroduction);

        checkBoxInstallation = findViewById(R.id.checkBoxInstallation);
        checkBoxService = findViewById(R.id.checkBoxService);
        checkBoxSelling = findViewById(R.id.checkBoxSelling);


        seekBarRange = findViewById(R.id.seekBarRange);
        textViewAreaRange = findViewById(R.id.textViewAreaRange);

        spinnerCity = findViewById(R.id.spinnerCity);
        spinnerArea = findViewById(R.id.spinnerArea);

        imageViewCompanyLogo = findViewById(R.id.imageViewCompanyLogo);

        recyclerViewServingCities = findViewById(R.id.recyclerViewServingCities);
        recyclerViewServingCities.setNestedScrollingEnabled(false);
        // The serving-cities grid shows two cities per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerViewServingCities.setLayoutManager(layoutManager);

        // The bundled logo is encoded up front so base64String holds an image before any pick is
        // made.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        base64String = encodeImage(imageBitmap);

        // call to get city
        getCityRequest();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so the same isBackAllowed rule applies
                // to it.
                onBackPressed();
                return true;

            default:

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getResponse(int responseCode, String response, String tag,
                            int callBackID)
    {
        // Each branch needs HTTP 200; any other status, or an unknown callBackID, is dropped
        // without feedback to the user.
        if (callBackID == SIGN_UP_REQUEST_CODE && responseCode == 200)
        {
            // A body of exactly Bad Request, in any letter case, is shown as a toast instead of
            // being parsed as JSON.
            if (response.equalsIgnoreCase("Bad Request"))
            {
                Toast.makeText(SetProfileActivity.this, response, Toast.LENGTH_SHORT).show();

            }
            else
            {
                Gson gson = new Gson();
                SignupResponse signupResponse = gson.fromJson(response, SignupResponse.class);

                // The server message picks the outcome: an already registered user closes this
                // screen, Success moves on to login, and any other message shows the raw reply.
                if (signupResponse.getMsg().equalsIgnoreCase("User already Registered, Please Login"))
                {
                    Toast.makeText(SetProfileActivity.this, signupResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
                else if (signupResponse.getMsg().equalsIgnoreCase("Success"))  // call to login API as user registered successfully
                {
                    // Logs in again with the stored phone number so the session receives the
                    // updated user.
                    sendLoginRequest(session.getUser().getPhone());
                }
                else // profile not set.
                {
                    Toast.makeText(SetProfileActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            }

        }
        else if (callBackID == LOGIN_REQUEST_CODE && responseCode == 200)
        {
            try
            {
                Gson gson = new Gson();
                UserResponse userResponse = gson.fromJson(response, UserResponse.class);

                // The refreshed user is stored before MainActivity opens, so the next screen reads
                // the new profile.
                session.setUser(userResponse.getData());

                Intent i = new Intent(SetProfileActivity.this, MainActivity.class);
                startActivity(i);
                finish();

            }
            catch (Exception e)
            {
                // If the reply cannot be parsed, an empty User replaces the stored one and
                // MainActivity still opens.
                session.setUser(new User());

                Intent i = new Intent(SetProfileActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }

        }
        else if (callBackID == GET_CITY_REQUEST_CODE && responseCode == 200)
        { // setting city spinner and serving cities list
            if (response.equalsIgnoreCase("Bad Request"))
            {
                Toast.makeText(SetProfileActivity.this, response, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Gson gson = new Gson();
                GetCityResponse cityResponse = gson.fromJson(response, GetCityResponse.class);

                // The server list is used directly, and the placeholder inserted below shifts
                // every real city up by one.
                arrayListCities = cityResponse.getData();

                City city = new City();
                city.setCity_id("-1");
                city.setCity_name("Please select City");

                // E.g. server cities A and B become placeholder, A, B, so spinner position 1 is A.
                arrayListCities.add(0,city);

                String[] citiesName = new String[arrayListCities.size()];

                for (int a = 0; a < arrayListCities.size(); a++)
                {
                    citiesName[a] = arrayListCities.get(a).getCity_name();
                }

                String[] citiesID = new String[arrayListCities.size()];

                for (int a = 0; a < arrayListCities.size(); a++)
                {
                    citiesID[a] = arrayListCities.get(a).getCity_id();
                }

                // This ids adapter is never attached to a view; it only maps an id to its spinner
                // position, since both arrays share the list's order.
                ArrayAdapter<String> adapterIDs = new ArrayAdapter<>
                        (SetProfileActivity.this, android.R.layout.simple_spinner_item, citiesID);

                ArrayAdapter<String> adapterCity = new ArrayAdapter<>
                        (SetProfileActivity.this, android.R.layout.simple_spinner_item, citiesName);

                adapterCity.setDropDownViewResource(R.layout.spinner_item);
                spinnerCity.setAdapter(adapterCity);

                // Preselects the stored user's city; a changed selection fires the city listener,
                // which records the id and requests its areas.
                if (session.getUser().getCity_id() != null)
                {
                    int cityIDIndex = adapterIDs.getPosition(session.getUser().getCity_id());

                    spinnerCity.setSelection(cityIDIndex);
                }

                // The grid receives the same list, placeholder included.
                adapterServingCities = new ServingCitiesAdapter(arrayListCities, SetProfileActivity.this);
                recyclerViewServingCities.setAdapter(adapterServingCities);
            }

        }
        else if (callBackID == GET_AREA_REQUEST_CODE && responseCode == 200)
        {  // setting area spinner
            if (response.equalsIgnoreCase("Bad Request"))
            {
                Toast.makeText(SetProfileActivity.this, response, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Gson gson = new Gson();
                GetAreaResponse areaResponse = gson.fromJson(response, GetAreaResponse.class);

                // With no area data, the spinner is disabled, and the previous list and adapter
                // stay in place, but no area is sent.
                if (areaResponse.getAreaData() == null)
                {
                    spinnerArea.setEnabled(false);
                    areaID = "";
                }
                else
                {
                    spinnerArea.setEnabled(true);
                    arrayListAreas = areaResponse.getAreaData();


                    // Names and ids are built as parallel arrays in list order, so a position in
                    // either matches arrayListAreas.
                    String[] areaNames = new String[arrayListAreas.size()];

                    for (int a = 0; a < arrayListAreas.size(); a++)
                    {
                        areaNames[a] = arrayListAreas.get(a).getArea_name();
                    }

                    String[] areaIDs = new String[arrayListAreas.size()];

                    for (int a = 0; a < arrayListAreas.size(); a++)
                    {
                        areaIDs[a] = arrayListAreas.get(a).getArea_id();
                    }

                    ArrayAdapter<String> adapterIDs = new ArrayAdapter<>
                            (SetProfileActivity.this, android.R.layout.simple_spinner_item, areaIDs);

                    ArrayAdapter<String> adapterArea = new ArrayAdapter<>
                            (SetProfileActivity.this, android.R.layout.simple_spinner_item, areaNames);

                    adapterArea.setDropDownViewResource(R.layout.spinner_item);
                    spinnerArea.setAdapter(adapterArea);

                    if (!TextUtils.isEmpty(session.getUser().getArea_id())) // the server sends "" for an unset area
                    {
                        // The stored area's position is looked up in the ids adapter, which
                        // mirrors the names shown in the spinner.
                        int areaIDIndex = adapterIDs.getPosition(session.getUser().getArea_id());
                        spinnerArea.setSelection(areaIDIndex);
                    }
                }
            }

        }
    }

    @Override
    public  void onBackPressed()
    {
        // On first setup the back key is swallowed and this screen stays open.
        if (isBackAllowed)
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result of the gallery request is handled; a cancelled pick leaves the
        // shown image and base64String unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        //Detects request codes
        if (resultCode == RESULT_OK && requestCode == LOAD_IMAGE_REQUEST)
        {
            Uri selectedImageUri = data.getData();
            // The view shows the picked image straight from its URI, while the upload uses the
            // decoded bitmap below.
            imageViewCompanyLogo.setImageURI(selectedImageUri);
            Bitmap selectedImage = null;
            try
            {
                final InputStream imageStream = getContentResolver().openInputStream(selectedImageUri);
                // decodeStream returns null for data it cannot decode, which the fallback below
                // handles.
                selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // A file that cannot be read or is not an image sends the bundled logo instead.
            base64String = encodeImage(selectedImage != null ? selectedImage
                    : BitmapFactory.decodeResource(getResources(), R.drawable.app_logo));
        }
    }

    // converting image to base64 string
    private String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses at quality 100 with no resizing, so the text grows with the source image's
        // pixel size; Base64.DEFAULT also inserts line breaks into the output.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

}
