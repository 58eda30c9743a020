package com.quarifen.cctv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.OTPDetails;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.models.UserResponse;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

public class OTPActivity extends AppCompatActivity implements WebServiceInterface {
    private Toolbar toolbar;

    //Views
    Button buttonLogin;
    EditText editTextOTP;

    //Objects
    OTPDetails otpDetails;
    Session session;
    User user;

    //Variables
    private int LOGIN_REQUEST_CODE = 1;
    String phoneNumber = "", message = ""; // variables to instantiate from authentication screen extras

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        init();

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if the otp is same or edittext is not null
                if(editTextOTP.getText().toString().isEmpty()) {
                    Toast.makeText(OTPActivity.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
                } else if(otpDetails.getGeneratedOTP().equals(editTextOTP.getText().toString())) {
                    sendLoginRequest(phoneNumber); // make login request to our backend
                } else {
                    Toast.makeText(OTPActivity.this, getResources().getString(R.string.otp_wrong), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void init() {

        session = new Session(this);

        //Views
        toolbar = findViewById(R.id.toolbar); // initializing the toolbar
        setSupportActionBar(toolbar); // setting the action bar view to our toolbar
        TextView textView = toolbar.findViewById(R.id.textViewToolbarTitle); // getting title view reference
        textView.setText("OTP"); // setting title
        getSupportActionBar().setTitle(null); // setting null so that title view is only visible
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show left arrow as up button
        getSupportActionBar().setDisplayShowHomeEnabled(true); // show left arrow

        otpDetails = session.getOTPDetails();
        phoneNumber = getIntent().getStringExtra(LinksAndKeys.PHONE_KEY); // getting phone number from intent
        message = getIntent().getStringExtra(LinksAndKeys.MESSAGE_KEY); // includes message to parse otp

        //Views
        editTextOTP = findViewById(R.id.editTextOTP);
        buttonLogin = findViewById(R.id.buttonLogin);
    }

    /**
     * This method parses the message to extract the generated OTP
     * @param message
     * @return the generated OTP
     */
    private String parseCode(String message) {
        if(message.contains("Sakshi CCTV")) {
            return message.substring(message.length() - 5).replace(".", ""); // the code is in the last five characters; dots are removed
        } else {
            return "";
        }
    }

    private void sendLoginRequest(String phoneNumber) {
        HashMap<String, String> params = new HashMap<>(); // passing hashmap to the server
        params.put(LinksAndKeys.PHONE_KEY, phoneNumber); // passing params

        WebServiceController webServiceController = new WebServiceController(this, this); // performing webservices
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.LOGIN_URL, params, LOGIN_REQUEST_CODE);
    }

    @Override
    public void getResponse(int responseCode, String response, String tag, int requestCode) {
        if(requestCode == LOGIN_REQUEST_CODE) { // response to the login request
            if (responseCode == 200) {
                try {
                    UserResponse userResponse = new Gson().fromJson(response, UserResponse.class);
                    session.setUser(userResponse.getData()); // save user to session
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    session.setUser(new User());
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
