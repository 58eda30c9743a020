/*
 * Lists the signed-in user's spending history. On create it sets up a vertical list and posts the
 * user id to the my-leads endpoint. getResponse parses the reply into a MyLeadsResponse and hands
 * its data to ExpensesAdapter. A reply that fails there closes the screen with a notice, and a
 * non-200 reply shows the raw body.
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
import com.quarifen.cctv.adapters.ExpensesAdapter;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.MyLeadsResponse;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

public class ExpensesHistoryActivity extends AppCompatActivity implements WebServiceInterface {
    /**
     * Tag used to match the single request this screen sends.
     */
    private int EXPENSES_HISTORY_REQUEST_CODE = 1;

    Session session;
    Toolbar toolbar;
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    ExpensesAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_expenses);

        init();
    }

    private void init() {
        session = new Session(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView)toolbar.findViewById(R.id.textViewToolbarTitle)).setText(getResources().getString(R.string.expense_history));
        getSupportActionBar().setTitle(null);

        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lets the list skip re-measuring itself when adapter contents change, since the view's
        // own size does not depend on them.
        recyclerView.setHasFixedSize(true);

        // Sent last, once the list is set up, because the reply handler attaches the adapter to
        // it.
        sendExpensesRequest();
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

    private void sendExpensesRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.GET_MY_LEADS_URL, params, EXPENSES_HISTORY_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String jsonString, String tag, int requestCode) {
        if (requestCode == EXPENSES_HISTORY_REQUEST_CODE && statusCode == 200) {
            try {
                // Gson maps the JSON body into the response model. Any exception while parsing or
                // building the adapter is treated as having no history.
                MyLeadsResponse myLeadsResponse = new Gson().fromJson(jsonString, MyLeadsResponse.class);
                adapter = new ExpensesAdapter(myLeadsResponse.getData(), this);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
                Toast.makeText(this, "No Expenses Found Yet", Toast.LENGTH_SHORT).show();
                // Closes the screen instead of leaving it with an empty list.
                finish();
            }
        } else {
            // For a non-200 reply the raw body is shown and the list stays without an adapter.
            Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
        }
    }
}
