/*
 * Gson target of the payment-history reply: a message and the list of Payment rows.
 */
package com.quarifen.cctv.models;

import java.util.ArrayList;

/**
 * Reply listing the payments.
 */
public class PaymentsResponse {

    private String msg;
    private ArrayList<Payment> data;

    public String getMsg() {
        return msg;
    }

    public ArrayList<Payment> getData() {
        return data;
    }
}
