package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds map marker options for vehicles, one per vehicle in list order.
 */
public class VehicleMarkerFactory {

    /**
     * Converts the given vehicle list into a list of MarkerOptions.
     * @param selectedVehicleType the currently selected type of vehicle
     * @param vehicles the list of vehicles
     * @return a list of MarkerOptions containing one entry per vehicle; when the selected
     * vehicle type is ALL, every marker uses the ALL pin icon
     */
    public static List<MarkerOptions> createAll(VehicleTypes selectedVehicleType, List<Vehicle> vehicles) {
        // An empty list gives an empty result; a null list throws.
        List<MarkerOptions> vehicleMarkers = new ArrayList<MarkerOptions>();

        for (Vehicle vehicle : vehicles) {
            vehicleMarkers.add(create(selectedVehicleType, vehicle));
        }

        return vehicleMarkers;
    }

    /**
     * Creates a MarkerOption for the given Vehicle.
     * @param selectedVehicleType the selected type of vehicles
     * @param vehicle the vehicle for which a marker option is to be created
     * @return the MarkerOption for the given vehicle
     */
    public static MarkerOptions create(VehicleTypes selectedVehicleType, Vehicle vehicle) {
        // With ALL selected every vehicle shows the generic pin, so all markers look alike
        // whatever each vehicle's type.
        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(
                    VehicleTypeResourceUtils.getPinDrawableId(
                        selectedVehicleType == VehicleTypes.ALL
                                ? VehicleTypes.ALL
                                : vehicle.getType())))
                .position(
                    new LatLng(
                            vehicle.getLatitude(),
                            vehicle.getLongitude()));
    }
}
