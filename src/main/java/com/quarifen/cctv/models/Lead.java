package com.quarifen.cctv.models;

import java.io.Serializable;

/**
 * Gson model of a customer's request; it travels in intent extras as "selectedLead". The phone is set only for a bought lead.
 */
public class Lead implements Serializable {

    private String id;
    private String name;
    private String type;
    private String cameras_for;
    private String camera_no;
    private String camera_brand;
    private String area_name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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

    public String getArea_name() {
        return area_name;
    }

    public String getPhone() {
        return phone;
    }
}
