package com.quarifen.cctv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.OTPDetails;
import com.quarifen.cctv.models.ResultData;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements WebServiceInterface {

    //Toolbar
    Toolbar toolbar; // reference to toolbar view

    //Views
    Button buttonLogin;
    EditText editTextNumber;
    TextView textViewSignUp;

    //Objects
    Session session;

    //Variables
    private int OTP_REQUEST_CODE = 1; // later this will be used to get differentiate between the webservice calls

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init(); // initialization

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editTextNumber.getText().toString().equals("") || editTextNumber.getText().toString().length() != 10) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                } else {
                    sendOTPRequest(editTextNumber.getText().toString());
                }
            }
        });

        textViewSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    private void init() {

        session = new Session(this);

        //Views
        toolbar = findViewById(R.id.toolbar); // initializing the toolbar
        setSupportActionBar(toolbar); // setting the action bar view to our toolbar
        TextView textView = toolbar.findViewById(R.id.textViewToolbarTitle); // getting title view reference
        textView.setText("Login"); // setting title
        getSupportActionBar().setTitle(null); // setting null so that title view is only visible
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); // make left arrow to be false
        getSupportActionBar().setDisplayShowHomeEnabled(false); // remove left arrow

        buttonLogin = findViewById(R.id.buttonLogin); // initializing the views
        editTextNumber = findViewById(R.id.editTextNumber);
        textViewSignUp = findViewById(R.id.textViewSignUp);

        if(session != null && session.getUser() != null && session.getUser().getPhone() != null && !session.getUser().getPhone().isEmpty()) { //If we have an authenticated user
            Intent intent = new Intent(this, MainActivity.class); // move to main activity
            startActivity(intent);
            finish();
        }

    }

    /**
     *
     * @param menuItem : menu button item on the toolbar
     * @return : if back button is clicked then true else super method
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId(); // get the id of the item clicked
        if (id == android.R.id.home) { // if back button is clicked
            onBackPressed(); // go back to previous activity
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // requesting generated OTP from backend
    private void sendOTPRequest(String phoneNumber) {
        HashMap<String, String> params = new HashMap<>(); // passing hashmap to the server
        params.put(LinksAndKeys.PHONE_KEY, phoneNumber); // passing params

        WebServiceController webServiceController = new WebServiceController(this, this); // performing webservices
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.GET_OTP_URL, params, OTP_REQUEST_CODE);
    }

    @Override
    public void getResponse(int responseCode, String response, String tag, int requestCode) {
        Gson gson = new Gson();
        //for otp
        if(requestCode == OTP_REQUEST_CODE && responseCode == 200) { // if webservice call is successful
            ResultData resultData = gson.fromJson(response, ResultData.class);
            if(resultData.getMsg().equalsIgnoreCase("Success")) {
                OTPDetails otpDetails = new OTPDetails(); // creating new object
                otpDetails.setGeneratedOTP(resultData.getData() + ""); // eg resultData.getData == 32564 we have to do - 32564+""
                otpDetails.setOTPVerified(false);
                session.setOTPDetails(otpDetails);
                Intent intent = new Intent(this, OTPActivity.class);
                intent.putExtra(LinksAndKeys.PHONE_KEY, editTextNumber.getText().toString());
                startActivity(intent);
                finish();
            } else if(resultData.getMsg().equalsIgnoreCase("Invalid Phone")) {
                Toast.makeText(this, R.string.signup_first, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, SignUpActivity.class); // go to signup activity
                intent.putExtra(LinksAndKeys.PHONE_KEY, editTextNumber.getText().toString()); // passing the phone number to signup activity
                startActivity(intent);
            } else {
                Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            }
        } else { // if there is problem with the response
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }
}
