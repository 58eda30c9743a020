package com.quarifen.cctv.models;

/**
 * Reply of sign up and set profile; only the message is read.
 */
public class SignupResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
