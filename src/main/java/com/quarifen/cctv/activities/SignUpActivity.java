/*
 * Lets a new user register: onCreate fetches the city list into arrayListCities and the spinner,
 * the button checks the fields and posts name, e-mail, phone and the chosen city's id, and
 * getResponse handles both replies by request code. The sign-up can go out only after a city reply
 * has filled arrayListCities, since the button refuses while it is null. On a reply message of
 * "Success", ignoring case, the chosen City is saved in Session and LoginActivity opens in place
 * of this screen.
 */
package com.quarifen.cctv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.City;
import com.quarifen.cctv.models.GetCityResponse;
import com.quarifen.cctv.models.SignupResponse;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers a new installer: name, e-mail, phone and city. On success the city is kept in the
 * session for the first profile setup, and the login screen opens.
 */
public class SignUpActivity extends AppCompatActivity implements WebServiceInterface {

    /**
     * Request codes that getResponse uses to tell the city reply from the sign-up reply; they only
     * need to differ from each other.
     */
    private int GET_CITY_REQUEST_CODE = 1, SIGN_UP_REQUEST_CODE = 2;

    Toolbar toolbar;
    EditText editTextName, editTextEmail, editTextPhone;
    Spinner spinnerCity;
    Button buttonSignUp;

    Session session;
    ArrayList<City> arrayListCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        session = new Session(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Sign Up");
        getSupportActionBar().setTitle(null);

        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPhone = findViewById(R.id.editTextPhone);
        spinnerCity = findViewById(R.id.spinnerCity);
        buttonSignUp = findViewById(R.id.buttonSignUp);

        // A phone handed in under the same "phone" key that the request uses prefills the field.
        if (getIntent().getStringExtra(LinksAndKeys.PHONE_KEY) != null) {
            editTextPhone.setText(getIntent().getStringExtra(LinksAndKeys.PHONE_KEY));
        }

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null arrayListCities means the city reply has not arrived or was not a 200, so
                // there is no city id to send yet.
                if (editTextName.getText().toString().isEmpty() || editTextEmail.getText().toString().isEmpty() || arrayListCities == null) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
                } else if (editTextPhone.getText().toString().length() != 10) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                } else {
                    sendSignUpRequest();
                }
            }
        });

        // Sent once per onCreate with an empty parameter map; the reply comes back through
        // getResponse with GET_CITY_REQUEST_CODE.
        new WebServiceController(this, this).sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE,
                LinksAndKeys.GET_CITY_URL, new HashMap<String, String>(), GET_CITY_REQUEST_CODE);
    }

    private void sendSignUpRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.NAME_KEY, editTextName.getText().toString());
        params.put(LinksAndKeys.EMAIL_KEY, editTextEmail.getText().toString());
        params.put(LinksAndKeys.PHONE_KEY, editTextPhone.getText().toString());
        // Spinner position and list index match because the spinner's adapter is built from
        // arrayListCities in the same order, so position 2 sends the id of the third City.
        params.put(LinksAndKeys.CITY_ID_KEY, arrayListCities.get(spinnerCity.getSelectedItemPosition()).getCity_id());

        new WebServiceController(this, this).sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE,
                LinksAndKeys.SIGN_UP_URL, params, SIGN_UP_REQUEST_CODE);
    }

    @Override
    public void getResponse(int status, String body, String tag, int requestCode) {
        if (requestCode == GET_CITY_REQUEST_CODE && status == 200) {
            arrayListCities = new Gson().fromJson(body, GetCityResponse.class).getData();
            // Names are copied into a plain array in list order, which keeps spinner positions
            // equal to indexes into arrayListCities.
            String[] citiesName = new String[arrayListCities.size()];
            for (int a = 0; a < arrayListCities.size(); a++) {
                citiesName[a] = arrayListCities.get(a).getCity_name();
            }
            ArrayAdapter<String> adapterCity = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, citiesName);
            adapterCity.setDropDownViewResource(R.layout.spinner_item);
            spinnerCity.setAdapter(adapterCity);
        } else if (requestCode == SIGN_UP_REQUEST_CODE && status == 200) {
            SignupResponse signupResponse = new Gson().fromJson(body, SignupResponse.class);
            Toast.makeText(this, signupResponse.getMsg(), Toast.LENGTH_SHORT).show();
            // The server's message is shown whatever it says, but only "Success", in any case,
            // moves on; any other message leaves the form open for another try.
            if (signupResponse.getMsg().equalsIgnoreCase("Success")) {
                session.setSelectedCity(arrayListCities.get(spinnerCity.getSelectedItemPosition()));
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP brings a LoginActivity already in the back stack to the top and drops
                // the screens above it; finish then removes this screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            // Any non-200 status, for either request, lands here and shows the raw body as the
            // toast.
            Toast.makeText(this, body, Toast.LENGTH_SHORT).show();
        }
    }
}
