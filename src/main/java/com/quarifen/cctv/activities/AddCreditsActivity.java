/*
 * Screen where a user picks a credit pack, pays through the Checkout library, and then records the
 * purchase with the server. The radio group fills the amount box and sets the charged sum, and a
 * text watcher mirrors the box into the shown totals. Tapping pay opens Checkout with the charged
 * sum. Its success callback posts the credits, the sum and the payment id, and getResponse closes
 * the screen on a 200 reply. The two history buttons and the terms label only open other screens.
 */
package com.quarifen.cctv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.quarifen.cctv.R;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCreditsActivity extends AppCompatActivity implements WebServiceInterface, PaymentResultListener {
    /**
     * Tag matched in getResponse to tell the add-credits reply apart from any other callback.
     */
    private int ADD_CREDITS_REQUEST_CODE = 1;

    Session session;
    Toolbar toolbar;
    Button buttonAddCredits, buttonPaymentHistory, buttonExpenseHistory;
    EditText editTextAmount;
    RadioGroup radioGroupAmount;
    RadioButton radioButton1, radioButton2;
    TextView textViewTC, textViewTotal;

    /**
     * credits and amount follow the text box, while payment_amount is the sum charged and sent.
     * payment_amount changes only when a radio button is picked, so it stays 999 until then.
     */
    int credits;
    int amount = 999;
    int payment_amount = 999;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credits);

        init();

        editTextAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full box text rather than the changed slice, so credits and amount
                // equal the box as a whole number after every edit.
                credits = Integer.parseInt(editTextAmount.getText().toString());
                amount = credits;
                // Only the labels change here; the sum passed to Checkout is still payment_amount.
                textViewTotal.setText("Total payment of Rs. " + amount);
                buttonAddCredits.setText("Pay Rs. " + amount);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        radioGroupAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // Matches by the button's label text, not its id, against the two amount strings;
                // a label matching neither leaves the box and the charged sum unchanged.
                if (rb.getText().equals(getResources().getString(R.string.amount_1))) {
                    // Setting the box text fires the text watcher above, which then updates amount
                    // and both labels.
                    editTextAmount.setText(getResources().getString(R.string.amount_value_1));
                    // Charged sum for the first pack; Checkout receives 750 * 100.0 = 75000.0 in
                    // the currency's smallest unit.
                    payment_amount = 750;
                } else if (rb.getText().equals(getResources().getString(R.string.amount_2))) {
                    editTextAmount.setText(getResources().getString(R.string.amount_value_2));
                    payment_amount = 1500;
                }
            }
        });

        buttonAddCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // amount comes from the box; passing this check opens Checkout, which charges
                // payment_amount rather than amount.
                if (amount < 0) {
                    Toast.makeText(AddCreditsActivity.this, getResources().getString(R.string.enter_valid_amount), Toast.LENGTH_SHORT).show();
                } else {
                    startPayment();
                }
            }
        });

        buttonPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent paymentPlansActivityIntent = new Intent(AddCreditsActivity.this, PaymentsHistoryActivity.class);
                startActivity(paymentPlansActivityIntent);
            }
        });

        buttonExpenseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent expensesActivityIntent = new Intent(AddCreditsActivity.this, ExpensesHistoryActivity.class);
                startActivity(expensesActivityIntent);
            }
        });

        textViewTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tc = new Intent(AddCreditsActivity.this, WebViewActivity.class);
                tc.putExtra("currentLink", "https://terms-site.example/terms-and-conditions.html");
                startActivity(tc);
            }
        });
    }

    private void init() {
        // The session is created first because the pay flow later reads the stored user for the
        // prefill and for the server request.
        session = new Session(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView)toolbar.findViewById(R.id.textViewToolbarTitle)).setText(getResources().getString(R.string.add_credits));
        getSupportActionBar().setTitle(null);

        buttonAddCredits = findViewById(R.id.buttonAddCredits);
        buttonPaymentHistory = findViewById(R.id.buttonPaymentHistory);
        buttonExpenseHistory = findViewById(R.id.buttonExpenseHistory);
        editTextAmount = findViewById(R.id.editTextAmount);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewTC = findViewById(R.id.textViewTC);
        radioGroupAmount = findViewById(R.id.radioGroupAmount);
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);

        // Shows the starting 999 before any edit or radio choice.
        buttonAddCredits.setText("Pay Rs. " + amount);

        // Underlines the whole label so that it reads as a link.
        SpannableString content = new SpannableString("Terms and Conditions");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textViewTC.setText(content);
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

    /**
     * Posts the purchase to the server. The amount parameter is the credits text taken from the
     * box, payment_amount is the charged sum, and the description is sent empty. Example: after
     * the second pack is picked, the payment amount sent is 1500.
     */
    private void sendAddCreditsRequest(String amount, String reference_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        params.put(LinksAndKeys.CREDITS_KEY, amount);
        params.put(LinksAndKeys.PAYMENT_AMOUNT_KEY, payment_amount + "");
        params.put(LinksAndKeys.DESCRIPTION_KEY, "");
        params.put(LinksAndKeys.REFERENCE_ID_KEY, reference_id);

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.ADD_CREDITS_URL, params, ADD_CREDITS_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String jsonString, String tag, int requestCode) {
        // Any other status, or a reply under another code, shows the raw response body as a toast
        // and keeps the screen open.
        if (requestCode == ADD_CREDITS_REQUEST_CODE && statusCode == 200) {
            finish();
        } else {
            Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
        }
    }

    public void startPayment() {
        // Writes a shared static before Checkout opens, so the route value outlives this screen.
        LinksAndKeys.PAYMENT_ROUTE = "Purchase";
        final Checkout co = new Checkout();
        try {
        JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description","Lead Charges");
            options.put("image", "https://i.imgur.com/orY6YXx.png");
            options.put("currency", "INR");
            // Charged sum times 100, as a double: the default 999 becomes 99900.0.
            options.put("amount", payment_amount * 100.0);

            JSONObject preFill = new JSONObject();
            // Filled from the stored user so the checkout form opens with the email and phone
            // already entered.
            preFill.put("email", session.getUser().getEmail());
            preFill.put("contact", session.getUser().getPhone());

            options.put("prefill", preFill);

            co.open(this, options);
        } catch (Exception e) {
                Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        Toast.makeText(this, "Payment successfully done! " + paymentId, Toast.LENGTH_SHORT).show();
        sendAddCreditsRequest(editTextAmount.getText().toString(), paymentId);
    }

    @Override
    public void onPaymentError(int code, String description) {
            Toast.makeText(this, "Payment error please try again" + code + " - " + description, Toast.LENGTH_SHORT).show();

    }

}
