package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the billing SDK's checkout (the SDK is served by no registry here). It takes no
 * payment: every checkout answers unpaid through the activity's onPaymentError.
 */
public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    public void open(Activity activity, JSONObject options) {
        ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "No billing service: unpaid");
    }
}
