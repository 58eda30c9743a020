/*
 * Holds a generated one-time code and whether it has been verified. Session saves it as JSON under
 * its own key and reads it back.
 */
package com.quarifen.cctv.models;

public class OTPDetails {

    private String generatedOTP;
    private boolean isOTPVerified;

    public String getGeneratedOTP() {
        return generatedOTP;
    }

    public void setGeneratedOTP(String generatedOTP) {
        this.generatedOTP = generatedOTP;
    }

    public boolean isOTPVerified() {
        return isOTPVerified;
    }

    public void setOTPVerified(boolean OTPVerified) {
        isOTPVerified = OTPVerified;
    }
}
