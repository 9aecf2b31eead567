package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

public interface IVehiclePositionsPeriodicalUpdateListener {
    /**
     * Called after vehicle positions are refreshed for the selected type.
     */
    void onVehiclePositionsUpdated(VehicleTypeFilterSelection selectedVehicleType);
}
