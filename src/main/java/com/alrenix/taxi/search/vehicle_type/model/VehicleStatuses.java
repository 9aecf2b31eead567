/*
 * Vehicle statuses, each read from JSON by its uppercase name.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

public enum VehicleStatuses {
    @SerializedName(value = "FREE")
    FREE,
    @SerializedName(value = "CLEARING")
    CLEARING
}
