package com.quarifen.cctv.models;

import java.util.ArrayList;

/**
 * Reply listing the bought leads.
 */
public class MyLeadsResponse {

    private ArrayList<Lead> data;

    public ArrayList<Lead> getData() {
        return data;
    }
}
