package com.quarifen.cctv.models;

/**
 * Gson model of an area of a city; field names match the JSON keys.
 */
public class Area {

    private String area_id;
    private String area_name;

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}
