package com.quarifen.cctv.models;

/**
 * Reply carrying the lead balance.
 */
public class GetCreditsResponse {

    private User data;

    public User getData() {
        return data;
    }
}
