/*
 * Shows one lead handed over in the intent extra "selectedLead" and offers call, SMS and WhatsApp
 * buttons for it. init reads the lead, binds the views, fills the text and hides each value and
 * label pair whose field is null; onCreate then attaches the button listeners. Each button shows a
 * toast when the lead has no phone and otherwise passes the number to an outside app through an
 * intent. Calls go through startCall, which only opens the dialer between 08:00 and 20:00.
 */
package com.quarifen.cctv.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarifen.cctv.R;
import com.quarifen.cctv.models.Lead;
import com.quarifen.cctv.session.Session;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyLeadDetailsActivity extends AppCompatActivity {

    //Toolbar
    Toolbar toolbar;
    //Views
    TextView textViewName, textViewPropertyType, textViewServiceType, textViewQuantity, textViewBrand, textViewAddress, // values
        textViewNameLabel, textViewPropertyTypeLabel, textViewQuantityLabel, textViewBrandLabel, textViewRequirementLabel; // labels

    /**
     * Each of these buttons acts only when selectedLead has a phone number; without one, it shows
     * the same purchase toast.
     */
    FloatingActionButton fabCall, fabSMS, fabWhatsApp;

    //Objects
    Lead selectedLead;
    Session session;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lead_details);
        // init must run before the listeners are attached, because it assigns the button fields
        // and selectedLead that the click handlers use; setContentView must come before it so that
        // findViewById can find the views.
        init();

        fabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null phone is the only case that is refused here; an empty string still goes
                // on to the dialer.
                if(selectedLead.getPhone() == null) {
                    Toast.makeText(MyLeadDetailsActivity.this, "Please purchase lead and go to My Leads for communication options", Toast.LENGTH_LONG).show();
                } else {
                    startCall(selectedLead.getPhone());
                }
            }
        });

        fabSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedLead.getPhone() == null) {
                    Toast.makeText(MyLeadDetailsActivity.this, "Please purchase lead and go to My Leads for communication options", Toast.LENGTH_LONG).show();
                } else {
                    startSMS(selectedLead.getPhone(), "Hi there.");
                }
            }
        });

        fabWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedLead.getPhone() == null) {
                    Toast.makeText(MyLeadDetailsActivity.this, "Please purchase lead and go to My Leads for communication options", Toast.LENGTH_LONG).show();
                } else {
                    startWhatsAppChat(selectedLead.getPhone(), "Hi there.");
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
        textView.setText("Lead Details"); // setting title
        getSupportActionBar().setTitle(null); // setting null so that title view is only visible
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show left arrow as up button
        getSupportActionBar().setDisplayShowHomeEnabled(true); // show left arrow

        try {
            // Reads the Lead stored under the key "selectedLead". If the intent has no extras, or
            // the cast fails, the exception is caught and selectedLead is set to null.
            selectedLead = (Lead) getIntent().getExtras().get("selectedLead");
        } catch (Exception e) {
            selectedLead = null;
        }

        textViewName = findViewById(R.id.textViewName);
        textViewServiceType = findViewById(R.id.textViewServiceType);
        textViewPropertyType = findViewById(R.id.textViewPropertyType);
        textViewQuantity = findViewById(R.id.textViewQuantity);
        textViewBrand = findViewById(R.id.textViewBrand);
        textViewAddress = findViewById(R.id.textViewAddress);
        textViewNameLabel = findViewById(R.id.textViewNameLabel);
        textViewPropertyTypeLabel = findViewById(R.id.textViewPropertyTypeLabel);
        textViewQuantityLabel = findViewById(R.id.textViewQuantityLabel);
        textViewBrandLabel = findViewById(R.id.textViewBrandLabel);
        textViewRequirementLabel = findViewById(R.id.textViewRequirementLabel);

        fabCall = findViewById(R.id.fabCall);
        fabSMS = findViewById(R.id.fabSMS);
        fabWhatsApp = findViewById(R.id.fabWhatsApp);

        // brandDescription stays empty unless the brand matches one of the two exact labels,
        // ignoring case. For example, "Premium brand Rs. 30,000-35,000" gets the premium_brands
        // string added on a second line.
        String brandDescription = "";
        if(selectedLead.getCamera_brand() != null) {
            if (selectedLead.getCamera_brand().equalsIgnoreCase("Popular brand(23,000-30,000)")) {
                brandDescription = getResources().getString(R.string.popular_brands);
            } else if (selectedLead.getCamera_brand().equalsIgnoreCase("Premium brand Rs. 30,000-35,000")) {
                brandDescription = getResources().getString(R.string.premium_brands);
            }
        }

        textViewName.setText(selectedLead.getName());
        textViewServiceType.setText(selectedLead.getType());
        textViewPropertyType.setText(selectedLead.getCameras_for());
        textViewQuantity.setText(selectedLead.getCamera_no());
        // When the brand is null, this text becomes "null" plus a newline, but the check further
        // down hides the view in that case.
        textViewBrand.setText(selectedLead.getCamera_brand() + "\n" +brandDescription);
        textViewAddress.setText(selectedLead.getArea_name());

        // Each null field hides both its value view and its label, so no empty row shows. The
        // address is paired with the requirement label.
        if(selectedLead.getCameras_for() == null) {
            textViewPropertyType.setVisibility(View.GONE);
            textViewPropertyTypeLabel.setVisibility(View.GONE);
        }

        if(selectedLead.getCamera_no() == null) {
            textViewQuantity.setVisibility(View.GONE);
            textViewQuantityLabel.setVisibility(View.GONE);
        }

        if(selectedLead.getCamera_brand() == null) {
            textViewBrand.setVisibility(View.GONE);
            textViewBrandLabel.setVisibility(View.GONE);
        }

        if(selectedLead.getArea_name() == null) {
            textViewAddress.setVisibility(View.GONE);
            textViewRequirementLabel.setVisibility(View.GONE);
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

    // opens the dialer only between 08:00 and 20:00
    private void startCall(String mobile_no) {
        try {
            String sStartTime="08:00:00";
            // A time parsed without a date falls on the base day of the epoch, so the start and
            // end limits hold only a time of day.
            Date startTime=new SimpleDateFormat("HH:mm:ss").parse(sStartTime);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startTime); // no date given, so it is set on the base date

            String sEndTime="20:00:00";
            Date endTime=new SimpleDateFormat("HH:mm:ss").parse(sEndTime);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);
            // The current time is formatted to HH:mm:ss and parsed back, which puts it on the same
            // base day as the two limits. The comparisons below then use the time of day alone. At
            // 14:30:00 it is after 08:00:00 and before 20:00:00, so the dialer opens. At exactly
            // 08:00:00, after() is false, so the call_time toast shows instead.
            String curTime=new SimpleDateFormat("HH:mm:ss").format(new Date());
            Date currentTime=new SimpleDateFormat("HH:mm:ss").parse(curTime);
            Date date = Calendar.getInstance().getTime();
            // Gives the English day name of today, for example "Monday".
            String strDayOfTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date.getTime());

            if(strDayOfTheWeek.equalsIgnoreCase("")) {
                Toast.makeText(MyLeadDetailsActivity.this, getResources().getString(R.string.call_time), Toast.LENGTH_LONG).show();
            } else if(currentTime.after(startCal.getTime()) && currentTime.before(endCal.getTime())) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile_no)));
            } else {
                Toast.makeText(MyLeadDetailsActivity.this, getResources().getString(R.string.call_time), Toast.LENGTH_LONG).show();
            }
            } catch (ParseException e) {
                e.printStackTrace();
        }
    }

    private void startSMS(String mobile_no, String message) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI sets the recipient, and the "sms_body" extra fills in the text in the
        // messaging app.
        smsIntent.setData(Uri.parse("sms:" + mobile_no));
        smsIntent.putExtra("sms_body", message);
        startActivity(smsIntent);
    }

    private void startWhatsAppChat(String mobile_no, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        PackageManager pm = this.getPackageManager();
        try {
            // The message is URL-encoded so it fits in the query string; for example, "Hi there."
            // becomes "Hi+there.". The number is given the +91 prefix.
            String url = "https://api.whatsapp.com/send?phone=+91"+ mobile_no +"&text=" + URLEncoder.encode(message, "UTF-8");
            // setPackage limits the intent to that one app. If no installed activity can take it,
            // resolveActivity returns null and nothing happens, with no message to the user.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(pm) != null) {
                this.startActivity(sendIntent);
            }
        } catch (Exception e) {
            // Any exception here, such as one from encoding the message, is only printed.
            e.printStackTrace();
        }
    }

    private void startEmail(String emailAddress, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND); // send action
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress}); // pass string array as two emails can be simultaneously sent so we used String array
        intent.putExtra(Intent.EXTRA_SUBJECT, subject); // passing subject
        intent.putExtra(Intent.EXTRA_TEXT, message); // passing body of the email
        try {
            startActivity(Intent.createChooser(intent, "Send mail...")); // creating selection panel for mail client
        } catch (ActivityNotFoundException ex) { // intent needs a mail application to be installed in the device
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
