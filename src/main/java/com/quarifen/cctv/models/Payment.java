package com.quarifen.cctv.models;

/**
 * Gson model of one recorded payment; field names match the JSON keys.
 */
public class Payment {

    private String payment_amount;
    private String credits;
    private String reference_id;
    private String date;

    public String getPayment_amount() {
        return payment_amount;
    }

    public String getCredits() {
        return credits;
    }

    public String getReference_id() {
        return reference_id;
    }

    public String getDate() {
        return date;
    }
}
