package com.quarifen.cctv.models;

/**
 * Reply of the home leads; data is null when the message is "No Leads".
 */
public class HomePageResponse {

    private String msg;
    private HomeData data;

    public String getMsg() {
        return msg;
    }

    public HomeData getData() {
        return data;
    }
}
