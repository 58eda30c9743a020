package com.quarifen.cctv.adapters;

import android.content.Context;

import com.quarifen.cctv.activities.LeadDetailsActivity;
import com.quarifen.cctv.models.HomeData;

/**
 * The home list of leads; a tap opens LeadDetailsActivity with the lead as "selectedLead".
 */
public class LeadsAdapter extends ExpensesAdapter {

    public LeadsAdapter(HomeData homeData, Context context) {
        super(homeData.getPurchase_and_installation(), context, LeadDetailsActivity.class);
    }
}
