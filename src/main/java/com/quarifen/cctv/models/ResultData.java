package com.quarifen.cctv.models;

/**
 * Reply whose data is a plain value, such as the generated OTP.
 */
public class ResultData {

    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
