/*
 * Holds one list of Lead objects under the purchase_and_installation name. The list is handed over
 * and returned as is through its accessor pair.
 */
package com.quarifen.cctv.models;

import java.util.ArrayList;

public class HomeData {

    private ArrayList<Lead> purchase_and_installation;

    public ArrayList<Lead> getPurchase_and_installation() {
        return purchase_and_installation;
    }

    public void setPurchase_and_installation(ArrayList<Lead> purchase_and_installation) {
        this.purchase_and_installation = purchase_and_installation;
    }
}
