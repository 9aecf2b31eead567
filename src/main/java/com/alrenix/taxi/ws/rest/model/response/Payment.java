/*
 * Payment registration state parsed by Gson; registration_url maps to registrationUrl, and the
 * other fields match their JSON names.
 */
package com.alrenix.taxi.ws.rest.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Payment {

    private boolean registered;
    private String action;
    private String instruction;
    private int remind;

    @SerializedName("registration_url")
    private String registrationUrl;

}
