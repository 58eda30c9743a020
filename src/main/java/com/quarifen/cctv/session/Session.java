/*
 * Persists the signed-in user, the OTP details and the selected city in the app's default
 * SharedPreferences, each as a Gson JSON string under its own key. Every setter writes
 * synchronously with commit, so a get that follows a set sees the new value. Each getter parses
 * the stored string again and returns a new object.
 */
package com.quarifen.cctv.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.quarifen.cctv.models.City;
import com.quarifen.cctv.models.OTPDetails;
import com.quarifen.cctv.models.User;

public class Session {

    private SharedPreferences prefs;

    public Session(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
    }

    public void setUser(User user) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString("userObject", json);
        editor.commit();
    }

    public User getUser() {
        Gson gson = new Gson();
        // An absent key reads as the empty string, for which Gson returns null. So this yields
        // null before any setUser and after logout.
        String json=prefs.getString("userObject", "");
        return gson.fromJson(json,User.class);
    }

    public void logout() {
        SharedPreferences.Editor editor = prefs.edit();
        // Logout blanks only the user; the OTP details and the selected city stay stored.
        editor.putString("userObject","");
        editor.commit();
    }

    public void setOTPDetails(OTPDetails otpDetails) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(otpDetails);
        editor.putString("otpDetails", json);
        editor.commit();
    }

    public OTPDetails getOTPDetails() {
        Gson gson = new Gson();
        String json=prefs.getString("otpDetails", "");
        // Like getUser, this returns null until setOTPDetails has been called.
        return gson.fromJson(json,OTPDetails.class);
    }

    public void setSelectedCity(City city) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(city);
        editor.putString("selectedCity", json);
        editor.commit();
    }

    public City getSelectedCity() {
        Gson gson = new Gson();
        String json = prefs.getString("selectedCity", "");
        return gson.fromJson(json, City.class);
    }

}
