/*
 * Loads the signed-in user's bought leads: onCreateView posts the user id from Session to the
 * my-leads route, and getResponse turns a 200 reply into an ExpensesAdapter on the list. The
 * request goes out on every view creation, so coming back to the fragment fetches again. A stored
 * user is required, since its id is read before the request is sent.
 */
package com.quarifen.cctv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The leads the user has bought, with the customer's phone; a tap opens MyLeadDetailsActivity.
 */
public class MyLeadsFragment extends Fragment implements WebServiceInterface {

    /**
     * Tells this fragment's one request apart in getResponse.
     */
    private int MY_LEADS_REQUEST_CODE = 1;
    RecyclerView recyclerView;
    Session session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_leads, container, false);
        session = new Session(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        // A vertical list; it shows no rows until the adapter arrives with the reply.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        HashMap<String, String> map = new HashMap<>();
        map.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.GET_MY_LEADS_URL, map, MY_LEADS_REQUEST_CODE);
        return view;
    }

    @Override
    public void getResponse(int status, String body, String tag, int requestCode) {
        // Only a 200 reply to this request is parsed; anything else shows the raw body as a toast.
        if (requestCode == MY_LEADS_REQUEST_CODE && status == 200) {
            // A body that Gson cannot parse into MyLeadsResponse throws here and is reported as no
            // purchased leads.
            try {
                MyLeadsResponse response = new Gson().fromJson(body, MyLeadsResponse.class);
                // The public constructor is used, so a tap opens MyLeadDetailsActivity with the
                // tapped lead.
                recyclerView.setAdapter(new ExpensesAdapter(response.getData(), getActivity()));
            } catch (Exception e) {
                Toast.makeText(getActivity(), "No Leads Purchased Yet", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), body, Toast.LENGTH_SHORT).show();
        }
    }
}
