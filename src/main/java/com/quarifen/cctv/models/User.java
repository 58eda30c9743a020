/*
 * Holds one installer's account and profile fields as Gson fills them from JSON, all as strings,
 * with getters only, except for the lead balance.
 */
package com.quarifen.cctv.models;

/**
 * Gson model of the logged-in installer; field names match the JSON keys, and Session stores it as JSON.
 */
public class User {

    /**
     * GetCreditsResponse also parses into this type, so such a reply fills only the fields its
     * JSON carries and leaves the rest null.
     */
    private String user_id;
    private String phone;
    private String email;
    private String company_name;
    private String gst;
    private String company_address;
    private String adhaar_card;
    private String pan_card;
    private String experience;
    private String service;
    private String intro;
    private String city_id;
    private String area_id;
    /**
     * The only field with a setter, so the balance can be changed on an existing User without
     * building a new one.
     */
    private String lead_balance;
    private String expire_date;

    public String getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getGst() {
        return gst;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getAdhaar_card() {
        return adhaar_card;
    }

    public String getPan_card() {
        return pan_card;
    }

    public String getExperience() {
        return experience;
    }

    public String getService() {
        return service;
    }

    public String getIntro() {
        return intro;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getLead_balance() {
        return lead_balance;
    }

    public void setLead_balance(String lead_balance) {
        this.lead_balance = lead_balance;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
