package com.razorpay;

/**
 * Stand-in for the billing SDK's result callback (the SDK is served by no registry here).
 */
public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
