/*
 * JSON-mapped vehicle record holding type, call sign, position and status, with Lombok generating
 * its accessors, equality and toString.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Vehicle {
    @SerializedName("vehicle_type")
    private VehicleTypes type;

    @SerializedName("vehicle_callsign")
    private String callSign;

    private double latitude;

    private double longitude;

    private VehicleStatuses status;
}
