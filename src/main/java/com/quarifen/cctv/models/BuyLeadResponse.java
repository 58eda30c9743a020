package com.quarifen.cctv.models;

/**
 * Reply of a lead purchase; only the message is read.
 */
public class BuyLeadResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
