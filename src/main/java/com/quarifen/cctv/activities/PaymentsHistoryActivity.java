/*
 * Displays the signed-in user's payment history in a vertical list. On creation, the screen sets
 * up its toolbar and list, then posts the session user's id to the payments-history URL, passing
 * itself to the web service controller. getResponse, the WebServiceInterface callback, parses the
 * reply with Gson into a PaymentsResponse and binds its data to a PaymentsAdapter. An empty or
 * failed reply shows a toast instead.
 */
package com.quarifen.cctv.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.adapters.PaymentsAdapter;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.PaymentsResponse;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

public class PaymentsHistoryActivity extends AppCompatActivity implements WebServiceInterface{
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    Session session;
    Toolbar toolbar;
    PaymentsAdapter adapter;
    /**
     * Sent with the request and compared in getResponse; a reply carrying any other code takes the
     * else branch and closes the screen.
     */
    private int PAYMENTS_HISTORY_REQUEST_CODE=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_expenses);
        init();
    }

    private void init(){
        session = new Session(this);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here only because setSupportActionBar ran on
        // the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView titleView = toolbar.findViewById(R.id.textViewToolbarTitle);
        titleView.setText(getResources().getString(R.string.payment_history));
        // Clearing the default title leaves the custom TextView as the only visible title.
        getSupportActionBar().setTitle(null);
        recyclerView=findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Must come last: session must exist before the request reads the user id, and
        // recyclerView must exist before a reply can fill it.
        sendPaymentHistoryRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar's up arrow acts like the back button, and returning true marks the item
            // as handled.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void sendPaymentHistoryRequest(){
        HashMap<String,String> params = new HashMap<>();
        // Assumes the session holds a user, and the user id is the only parameter sent.
        params.put(LinksAndKeys.USER_ID_KEY,session.getUser().getUser_id());
        WebServiceController webServiceController = new WebServiceController(this,this);
        webServiceController.sendPOSTRequest("",LinksAndKeys.REQUEST_MESSAGE,LinksAndKeys.PAYMENTS_HISTORY_URL,params,PAYMENTS_HISTORY_REQUEST_CODE);
    }

    @Override
    public void getResponse(int responseCode, String response, String tag, int requestcode) {
        if (requestcode==PAYMENTS_HISTORY_REQUEST_CODE && responseCode==200){
            // An exact match against this JSON text, ignoring case, closes the screen before Gson
            // parses the reply; a body with other spacing or key order reaches the parse below.
            if (response.equalsIgnoreCase("{\"code\":400,\"msg\":\"No Data\",\"data\":\"\"}")){
                Toast.makeText(this,"No Payments Found Yet",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            PaymentsResponse paymentsResponse = new Gson().fromJson(response,PaymentsResponse.class);
            // This path shows the toast but leaves the screen open with no adapter set, unlike the
            // other empty cases.
            if (paymentsResponse.getMsg().equalsIgnoreCase("No Data")){
                Toast.makeText(this,"No Payments Found Yet",Toast.LENGTH_SHORT).show();
                return;
            }
            adapter = new PaymentsAdapter(paymentsResponse.getData(),PaymentsHistoryActivity.this);
            recyclerView.setAdapter(adapter);
        }else{
            Toast.makeText(this,"No Payments Found Yet",Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
