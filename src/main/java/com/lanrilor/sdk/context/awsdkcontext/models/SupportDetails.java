package com.lanrilor.sdk.context.awsdkcontext.models;

/**
 * Help desk contact of the console.
 */
public class SupportDetails {

    public final String email;

    public final String phone;

    public SupportDetails(String email, String phone) {
        this.email = email;
        this.phone = phone;
    }
}
