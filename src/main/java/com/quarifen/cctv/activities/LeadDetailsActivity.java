/*
 * Shows one lead and lets the user buy it. The lead arrives as an intent extra, and init fetches
 * its full details. getResponse fills the labels and hides each field the server left null. The
 * buy button posts the user and lead ids only when the stored user has a non-empty expiry date.
 * The buy reply either sends the user to add credits or opens the bought lead's screen, and this
 * screen closes in both cases. Both requests share getResponse and are told apart by their request
 * code.
 */
package com.quarifen.cctv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.BuyLeadResponse;
import com.quarifen.cctv.models.Lead;
import com.quarifen.cctv.models.LeadDetails;
import com.quarifen.cctv.models.LeadDetailsResponse;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

public class LeadDetailsActivity extends AppCompatActivity implements WebServiceInterface {

    /**
     * The two codes are distinct so getResponse can tell the details reply from the buy reply.
     */
    private int LEAD_DETAILS_REQUEST_CODE = 1;
    private int BUY_LEAD_REQUEST_CODE = 2;

    Session session;
    Toolbar toolbar;
    TextView textViewName, textViewPropertyType, textViewQuantity, textViewBrand, textViewRequirement,
            textViewAddress, textViewNameLabel, textViewPropertyTypeLabel, textViewQuantityLabel, textViewBrandLabel, textViewRequirementLabel;
    Button buttonBuy;
    /**
     * Lead handed in by the calling screen. Its id keys both requests, and its area name fills the
     * address.
     */
    Lead selectedLead;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details);

        init();

        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty expiry date is taken to mean no plan, so no buy request is sent.
                if (!session.getUser().getExpire_date().equalsIgnoreCase("")) {
                    sendBuyLeadRequest();
                } else {
                    Toast.makeText(LeadDetailsActivity.this, "Not subscribed to Any Plan. Please Subscribe.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        session = new Session(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView)toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Lead Details");
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            // Any failure while reading the extra, such as the extras being absent, leaves
            // selectedLead null.
            selectedLead = (Lead) getIntent().getExtras().get("selectedLead");
        } catch (Exception e) {
            selectedLead = null;
        }

        textViewName = findViewById(R.id.textViewName);
        textViewPropertyType = findViewById(R.id.textViewPropertyType);
        textViewQuantity = findViewById(R.id.textViewQuantity);
        textViewBrand = findViewById(R.id.textViewBrand);
        textViewRequirement = findViewById(R.id.textViewRequirement);
        textViewNameLabel = findViewById(R.id.textViewNameLabel);
        textViewPropertyTypeLabel = findViewById(R.id.textViewPropertyTypeLabel);
        textViewQuantityLabel = findViewById(R.id.textViewQuantityLabel);
        textViewBrandLabel = findViewById(R.id.textViewBrandLabel);
        textViewRequirementLabel = findViewById(R.id.textViewRequirementLabel);
        textViewAddress = findViewById(R.id.textViewAddress);

        buttonBuy = findViewById(R.id.buttonBuy);

        // Sent only after all the views are bound, because the reply writes into them.
        sendLeadDetailsRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void sendLeadDetailsRequest() {
        HashMap<String, String> params = new HashMap<>();
        // Only the lead id is sent for details; no user id goes with it.
        params.put(LinksAndKeys.LEAD_ID_KEY, selectedLead.getId());

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.GET_LEAD_DETAILS_URL, params, LEAD_DETAILS_REQUEST_CODE);
    }

    private void sendBuyLeadRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        params.put(LinksAndKeys.LEAD_ID_KEY, selectedLead.getId());

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.BUY_LEAD_URL, params, BUY_LEAD_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String jsonString, String tag, int requestCode) {
        if (requestCode == LEAD_DETAILS_REQUEST_CODE && statusCode == 200) {
            // Only the first entry of the data list is used.
            LeadDetails leadDetails = new Gson().fromJson(jsonString, LeadDetailsResponse.class).getData().get(0);
            String brand = "";
            if (leadDetails.getCamera_brand() != null) {
                // The brand is compared, ignoring case, with two exact server strings and mapped
                // to a local description; any other brand leaves the extra line empty. Example:
                // the first string shows itself, a newline, then the popular-brands text.
                if (leadDetails.getCamera_brand().equalsIgnoreCase("Popular brand(23,000-30,000)")) brand = getResources().getString(R.string.popular_brands);
                else if (leadDetails.getCamera_brand().equalsIgnoreCase("Premium brand Rs. 30,000-35,000")) brand = getResources().getString(R.string.premium_brands);
            }

            textViewName.setText(leadDetails.getName());
            textViewPropertyType.setText(leadDetails.getCameras_for());
            textViewQuantity.setText(leadDetails.getCamera_no());
            // When the brand is null this concatenation yields the text "null", but the check
            // below hides this view.
            textViewBrand.setText(leadDetails.getCamera_brand() + "\n" + brand);
            textViewRequirement.setText(leadDetails.getInstallation_time());
            // The address comes from the lead that was passed in, not from the details reply.
            textViewAddress.setText(selectedLead.getArea_name());

            // Each missing field hides both its value and its label, so no empty row is shown.
            if (leadDetails.getCameras_for() == null) {
                textViewPropertyType.setVisibility(View.GONE);
                textViewPropertyTypeLabel.setVisibility(View.GONE);
            }

            if (leadDetails.getCamera_no() == null) {
                textViewQuantity.setVisibility(View.GONE);
                textViewQuantityLabel.setVisibility(View.GONE);
            }

            if (leadDetails.getCamera_brand() == null) {
                textViewBrand.setVisibility(View.GONE);
                textViewBrandLabel.setVisibility(View.GONE);
            }

            if (leadDetails.getInstallation_time() == null) {
                textViewRequirement.setVisibility(View.GONE);
                textViewRequirementLabel.setVisibility(View.GONE);
            }
        } else if (requestCode == BUY_LEAD_REQUEST_CODE && statusCode == 200) {
            BuyLeadResponse buyLeadResponse = new Gson().fromJson(jsonString, BuyLeadResponse.class);
            // The outcome rests on the message text, compared ignoring case; any other message is
            // treated as a completed purchase.
            if (buyLeadResponse.getMsg().equalsIgnoreCase("you do not have Subscription")) {
                Toast.makeText(this, "You are not Subscribed to any Plan", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, AddCreditsActivity.class));
            } else {
                Intent myLeadDetailsActivityIntent = new Intent(LeadDetailsActivity.this, MyLeadDetailsActivity.class);
                // The lead is passed on as a Serializable or Parcelable extra, as putExtra
                // requires.
                myLeadDetailsActivityIntent.putExtra("selectedLead", selectedLead);
                startActivity(myLeadDetailsActivityIntent);
            }
            // Runs on both paths, so pressing back does not return to this lead after it is bought
            // or after the redirect.
            finish();
        } else {
            // Covers non-200 replies to either request, and also any other request code, by
            // showing the raw body.
            Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
        }
    }
}
