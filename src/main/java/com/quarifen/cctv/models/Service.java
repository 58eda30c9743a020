/*
 * Plain holder for a service id and a boolean service_name flag, each with its own getter and
 * setter, and no logic of its own.
 */
package com.quarifen.cctv.models;

public class Service {

    private String service_id;
    private boolean service_name;

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public boolean isService_name() {
        return service_name;
    }

    public void setService_name(boolean service_name) {
        this.service_name = service_name;
    }
}
