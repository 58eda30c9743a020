package com.quarifen.cctv.models;

import java.util.ArrayList;

/**
 * Reply carrying the details of one lead as a one-item list.
 */
public class LeadDetailsResponse {

    private ArrayList<LeadDetails> data;

    public ArrayList<LeadDetails> getData() {
        return data;
    }
}
