package com.quarifen.cctv.models;

/**
 * Gson model of one lead's details: the lead's fields and the installation time.
 */
public class LeadDetails extends Lead {

    private String installation_time;

    public String getInstallation_time() {
        return installation_time;
    }
}
