package com.alrenix.taxi.profile.model;

import lombok.Data;

/**
 * A vehicle type and whether the business booker allows it; stored as JSON in the preferences.
 */
@Data
public class VehiclePreferencesResult {

    private String vehicleType;
    private boolean checked;
}
