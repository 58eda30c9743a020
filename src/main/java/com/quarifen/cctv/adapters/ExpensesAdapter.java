/*
 * Binds a list of Lead objects to item_lead rows showing name, type, phone and area, and makes
 * each row open a details screen with that Lead in the intent. Which screen opens is fixed at
 * construction: the public constructor picks MyLeadDetailsActivity, while LeadsAdapter passes
 * LeadDetailsActivity through the package-private one.
 */
package com.quarifen.cctv.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarifen.cctv.R;
import com.quarifen.cctv.activities.MyLeadDetailsActivity;
import com.quarifen.cctv.models.Lead;

import java.util.ArrayList;

/**
 * A list of leads; a tap opens the details screen with the lead as "selectedLead". These are the
 * bought leads, with the customer's phone, opening MyLeadDetailsActivity.
 */
public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.ViewHolder> {

    private ArrayList<Lead> leads;
    private Context context;
    /**
     * The activity class started on a row tap; set once in the constructor.
     */
    private Class<?> detailsActivity;

    public ExpensesAdapter(ArrayList<Lead> leads, Context context) {
        this(leads, context, MyLeadDetailsActivity.class);
    }

    /**
     * Package-private so that subclasses in this package, such as LeadsAdapter, can choose another
     * details screen.
     */
    ExpensesAdapter(ArrayList<Lead> leads, Context context, Class<?> detailsActivity) {
        this.leads = leads;
        this.context = context;
        this.detailsActivity = detailsActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lead, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener below can capture the lead at this position.
        final Lead lead = leads.get(position);
        holder.textViewName.setText(lead.getName());
        holder.textViewServiceType.setText(lead.getType());
        holder.textViewPhone.setText(lead.getPhone());
        holder.textViewAddress.setText(lead.getArea_name());
        // The listener is set on every bind, so a recycled row opens the lead it now shows and not
        // the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, detailsActivity);
                // Lead is Serializable, which lets it travel as an intent extra.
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
        TextView textViewName, textViewServiceType, textViewPhone, textViewAddress;

        ViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            textViewServiceType = view.findViewById(R.id.textViewServiceType);
            textViewPhone = view.findViewById(R.id.textViewPhone);
            textViewAddress = view.findViewById(R.id.textViewAddress);
        }
    }
}
