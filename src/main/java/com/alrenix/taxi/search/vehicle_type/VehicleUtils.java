/*
 * Static helpers that narrow a list of vehicles by type or status and turn per-type ETA entries
 * into a display string. Each filter builds a new list in input order and leaves the input
 * untouched. getVehicleTypeETA takes either an average over all entries or the first entry for one
 * type, and both paths add the unit text through appendTimeUnit.
 */
package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleStatuses;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VehicleUtils {
    private static final String MINS = " mins";
    private static final String MIN = " min";
    private static final String ONE_MINUTE = "1";
    /**
     * Returned when the ETA list is null or empty, or when no entry matches the requested type.
     */
    private static final String DEFAULT_ETA_MESSAGE = "Call Office";

    public static List<Vehicle> filterVehiclesWithNullTypeOrStatus(List<Vehicle> vehicles) {
        ArrayList<Vehicle> filteredVehicles = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getType() != null  && vehicle.getStatus() != null){
               filteredVehicles.add(vehicle);
            }
        }
        return filteredVehicles;
    }

    public static List<Vehicle> filterVehiclesByType(List<Vehicle> vehicles,VehicleTypes... vehicleTypes){
        ArrayList<Vehicle> filteredVehicles = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            // Passing ALL among the types keeps every vehicle with a non-null type; otherwise the
            // vehicle's type must be one of those given, so passing no types keeps nothing.
            if (vehicle.getType() != null  &&
                    (Arrays.asList(vehicleTypes).contains(vehicle.getType())
                    || Arrays.asList(vehicleTypes).contains(VehicleTypes.ALL))){
                filteredVehicles.add(vehicle);
            }
        }
        return filteredVehicles;
    }

    public static List<Vehicle> filterVehiclesByStatus(List<Vehicle> vehicles,VehicleStatuses... vehicleStatuses){
        ArrayList<Vehicle> filteredVehicles = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getStatus() != null  && Arrays.asList(vehicleStatuses).contains(vehicle.getStatus())){
                filteredVehicles.add(vehicle);
            }
        }
        return filteredVehicles;
    }

    public static String getVehicleTypeETA(List<ETA> etas, VehicleTypes type) {
        String etaValue = DEFAULT_ETA_MESSAGE;
        if (etas != null && !etas.isEmpty()){
            // ALL asks for one combined figure over every entry rather than a lookup for one type.
            if (type.equals(VehicleTypes.ALL)) {
                etaValue = calculateAverageETA(etas);
            } else {
                etaValue = etaValueForType(etas, type);
            }
        }
        return etaValue;
    }

    private static String calculateAverageETA(List<ETA> etas) {
        float etaSum = 0F;
        for (ETA eta : etas) {
            try {
                etaSum += Integer.parseInt(eta.getEta());
            } catch (NumberFormatException ex){}
        }
        // Entries that do not parse add nothing to the sum but still count in the divisor: "4",
        // "6", "x" gives 10 / 3 = 3.33, which rounds to 3 and becomes "3 mins".
        int roundedAverageETA = Math.round(etaSum / etas.size());
        return appendTimeUnit(String.valueOf(roundedAverageETA));
    }

    private static String appendTimeUnit(String etaValue) {
        // Only the exact text "1" takes the singular, giving "1 min"; "0" or "12" become "0 mins"
        // or "12 mins".
        return etaValue.equals(ONE_MINUTE)?etaValue + MIN:etaValue + MINS;
    }

    private static String etaValueForType(List<ETA> etas, VehicleTypes type) {
        String etaValue = DEFAULT_ETA_MESSAGE;
        for (ETA eta : etas) {
            // The first entry with the requested type wins, and any later entries for that type
            // are ignored.
            if (type.equals(eta.getType())) {
                etaValue = appendTimeUnit(eta.getEta());
                break;
            }
        }
        return etaValue;
    }
}
