package com.quarifen.cctv.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarifen.cctv.R;
import com.quarifen.cctv.activities.LeadDetailsActivity;
import com.quarifen.cctv.models.HomeData;
import com.quarifen.cctv.models.Lead;

import java.util.ArrayList;

/**
 * The home list of leads; a tap opens LeadDetailsActivity with the lead as "selectedLead".
 */
public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.ViewHolder> {

    private ArrayList<Lead> leads;
    private Context context;

    public LeadsAdapter(HomeData homeData, Context context) {
        this.leads = homeData.getPurchase_and_installation();
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lead, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Lead lead = leads.get(position);
        holder.textViewName.setText(lead.getName());
        holder.textViewServiceType.setText(lead.getType());
        holder.textViewAddress.setText(lead.getArea_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LeadDetailsActivity.class);
                intent.putExtra("selectedLead", lead);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewServiceType, textViewAddress;

        ViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            textViewServiceType = view.findViewById(R.id.textViewServiceType);
            textViewAddress = view.findViewById(R.id.textViewAddress);
        }
    }
}
