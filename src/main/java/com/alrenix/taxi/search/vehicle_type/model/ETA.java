/*
 * JSON-mapped ETA entry pairing a vehicle type with its ETA text.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ETA {
    @SerializedName("vehicle_type")
    private VehicleTypes type;
    private String eta;
}
