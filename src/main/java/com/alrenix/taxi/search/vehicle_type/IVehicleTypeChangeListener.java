/*
 * Callback that receives the newly chosen vehicle type filter selection.
 */
package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

public interface IVehicleTypeChangeListener {
    void onVehicleTypeChanged(VehicleTypeFilterSelection vehicleType);
}
