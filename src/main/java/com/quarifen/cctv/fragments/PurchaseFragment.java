/*
 * Lists the leads offered to the signed-in user and keeps that user's lead balance in step with
 * the server. On creation, and again on each pull to refresh, it posts the stored user id to the
 * leads endpoint. A 200 reply fills or clears the list and then chains a balance request. The
 * balance reply is written back into the session's user and pushed to the hosting MainActivity's
 * points display, which onResume also refreshes from the cached session value. Both replies arrive
 * through the single getResponse callback and are told apart by their request codes.
 */
package com.quarifen.cctv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarifen.cctv.R;
import com.quarifen.cctv.activities.MainActivity;
import com.quarifen.cctv.adapters.LeadsAdapter;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.GetCreditsResponse;
import com.quarifen.cctv.models.HomePageResponse;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.session.Session;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import java.util.HashMap;

public class PurchaseFragment extends Fragment implements WebServiceInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These codes are handed to WebServiceController and echoed back into getResponse. They must
     * differ, or a balance reply would be read as a leads reply.
     */
    private int GET_LEADS_REQUEST_CODE = 1, GET_CREDITS_REQUEST_CODE = 2;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager linearLayoutManager;
    LeadsAdapter adapter;
    Session session;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        // Sets the host activity's window to keep the soft keyboard hidden while this screen is
        // shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(view);
        return view;
    }

    /**
     * Binds the list and refresh views, then starts the first leads load at once, so the session
     * must already hold a user when the view is created.
     */
    private void init(View view) {

        session = new Session(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter content changes never alter its own size, so it skips
        // re-measuring itself on each update.
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours while a reload is running.
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary, R.color.colorAccent, R.color.background_1, R.color.background_2);

        getLeadsRequest();

    }

    /**
     * Posts only the user id. The empty token means no auth header is sent, and the blocking
     * progress dialog stays up until the reply arrives.
     */
    private void getLeadsRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.GET_LEADS_URL, map, GET_LEADS_REQUEST_CODE);
    }

    /**
     * Same request shape as the leads call, aimed at the balance endpoint. It is only sent from a
     * successful leads reply.
     */
    private void sendGetBalanceRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.GET_BALANCE_URL, map, GET_CREDITS_REQUEST_CODE);
    }


    @Override
    public void getResponse(int status, String body, String tag, int requestCode) {

        // Whatever the leads reply is, it ends a pull to refresh.
        if (requestCode == GET_LEADS_REQUEST_CODE) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A non-200 leads reply falls through to the final else and toasts its raw body, and no
        // balance request is made.
        if (requestCode == GET_LEADS_REQUEST_CODE && status == 200) {
            try {

                Gson gson = new Gson();
                HomePageResponse response = gson.fromJson(body, HomePageResponse.class);

                // The "No Leads" reply clears the previous list.
                if (response.getMsg().equalsIgnoreCase("No Leads")) {
                    recyclerView.setAdapter(null);
                    Toast.makeText(getActivity(), "No Leads Available for You", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter is built on every reload rather than updating the old one.
                    adapter = new LeadsAdapter(response.getData(), this.getContext());
                    recyclerView.setAdapter(adapter);
                }

                // Chained here so the balance loads after the list. If parsing above throws, this
                // line is skipped and the balance keeps its cached value.
                sendGetBalanceRequest();

            } catch (Exception e) {
                // Any parse failure, including a reply without a msg field, is reported to the
                // user as having no leads.
                System.out.println(e.getLocalizedMessage());
                Toast.makeText(getActivity(), "No Leads Available for You", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GET_CREDITS_REQUEST_CODE && status == 200) {
            try {

                Gson gson = new Gson();
                GetCreditsResponse response = gson.fromJson(body, GetCreditsResponse.class);

                User user = session.getUser();
                // Concatenating with an empty string stores the balance as text, so 25 becomes
                // "25". The user is saved back so that onResume can show the value later.
                user.setLead_balance("" + response.getData().getLead_balance());
                session.setUser(user);

                ((MainActivity) getActivity()).setPoints("" + session.getUser().getLead_balance());

            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
            }
        } else {
            Toast.makeText(getActivity(), body, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the cached balance straight away on return, before any new balance reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setPoints("" + session.getUser().getLead_balance());
    }

    /**
     * Starts a fresh leads load, which on success also refreshes the balance.
     */
    @Override
    public void onRefresh() {
        getLeadsRequest();
    }
}
