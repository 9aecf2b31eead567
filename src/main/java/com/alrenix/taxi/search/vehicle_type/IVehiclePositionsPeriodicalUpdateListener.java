package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

public interface IVehiclePositionsPeriodicalUpdateListener {
    /**
     * Called when the periodic update is due, to refresh the positions for the selected type.
     */
    void onVehiclePositionsUpdated(VehicleTypeFilterSelection selectedVehicleType);
}
