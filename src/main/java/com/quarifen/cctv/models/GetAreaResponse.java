package com.quarifen.cctv.models;

import java.util.ArrayList;

/**
 * Reply listing the areas of a city; data is null when the city has none.
 */
public class GetAreaResponse {

    private ArrayList<Area> data;

    public ArrayList<Area> getAreaData() {
        return data;
    }
}
