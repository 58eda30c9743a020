/*
 * Gson target of the city reply; getData hands SignUpActivity the city list.
 */
package com.quarifen.cctv.models;

import java.util.ArrayList;

/**
 * Reply listing the cities.
 */
public class GetCityResponse {

    private ArrayList<City> data;

    public ArrayList<City> getData() {
        return data;
    }
}
