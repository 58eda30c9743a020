package com.quarifen.cctv.models;

/**
 * Gson model of one lead's details; field names match the JSON keys.
 */
public class LeadDetails {

    private String name;
    private String cameras_for;
    private String camera_no;
    private String camera_brand;
    private String installation_time;

    public String getName() {
        return name;
    }

    public String getCameras_for() {
        return cameras_for;
    }

    public String getCamera_no() {
        return camera_no;
    }

    public String getCamera_brand() {
        return camera_brand;
    }

    public String getInstallation_time() {
        return installation_time;
    }
}
