package com.quarifen.cctv.models;

/**
 * Login reply carrying the user.
 */
public class UserResponse {

    private User data;

    public User getData() {
        return data;
    }
}
