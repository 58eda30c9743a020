/*
 * Help screen with two contact actions. Tapping the call text opens the dialer with the support
 * number, and tapping the email text offers a chooser of mail apps with the address and subject
 * already filled in.
 */
package com.quarifen.cctv.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarifen.cctv.R;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.session.Session;

public class HelpCenterActivity extends AppCompatActivity {
    Session session;
    User user;
    TextView textViewEmail;
    TextView textViewCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        init();
        textViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getResources().getString(R.string.call_us_number)));
                startActivity(intent);
            }
        });

        textViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // This MIME type narrows the chooser toward email apps.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        "support@helpdesk.example"
                });
                intent.putExtra(Intent.EXTRA_SUBJECT, "User Email");
                try {
                    startActivity(Intent.createChooser(intent, "Send mail using.."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(HelpCenterActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        session = new Session(this);
        user = session.getUser();
        // The views are looked up here so they exist before onCreate attaches their click
        // listeners.
        textViewCall = findViewById(R.id.textViewCall);
        textViewEmail = findViewById(R.id.textViewEmail);
    }
}
