/*
 * Fills one item_payment row per Payment, in list order, adding fixed text around the amount and
 * the credits while the reference and date are shown exactly as the server sent them.
 */
package com.quarifen.cctv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarifen.cctv.R;
import com.quarifen.cctv.models.Payment;

import java.util.ArrayList;

/**
 * The user's payments: amount, credits, reference and date.
 */
public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {

    private ArrayList<Payment> payments;
    private Context context;

    /**
     * The list is stored as given, and rows read from it at bind time.
     */
    public PaymentsAdapter(ArrayList<Payment> payments, Context context) {
        this.payments = payments;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Payment payment = payments.get(position);
        // Amount and credits are strings joined with fixed text: payment_amount "500" and credits
        // "10" show as "Rs. 500" and "10 Credits".
        holder.textViewAmount.setText("Rs. " + payment.getPayment_amount());
        holder.textViewCredits.setText(payment.getCredits() + " Credits");
        holder.textViewReference.setText(payment.getReference_id());
        holder.textViewDate.setText(payment.getDate());
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size at the moment the RecyclerView asks.
        return payments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewAmount, textViewCredits, textViewReference, textViewDate;

        ViewHolder(View view) {
            super(view);
            textViewAmount = view.findViewById(R.id.textViewAmount);
            textViewCredits = view.findViewById(R.id.textViewCredits);
            textViewReference = view.findViewById(R.id.textViewReference);
            textViewDate = view.findViewById(R.id.textViewDate);
        }
    }
}
