/*
 * Converts vehicle type names to and from VehicleTypeFilterSelection objects, string arrays and
 * JSON through one shared Gson instance. A name that Gson cannot match to a VehicleTypes constant
 * yields a selection whose type is null instead of an exception, and filterUnknownVehicleTypes
 * drops such entries.
 */
package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VehicleTypeUtils {

	private static Gson gson = new Gson();

	public static VehicleTypeFilterSelection fromString(String name) {
		// Gson's enum adapter returns null for a name it cannot match, so an unknown name keeps
		// its name but gets a null type.
		VehicleTypes vehicleType = gson.fromJson(gson.toJson(name), VehicleTypes.class);//the name as a JSON string is parsed into the VehicleTypes enum
		return new VehicleTypeFilterSelection.Builder()
				.name(name)
				.type(vehicleType)
				.build();
	}

	public static String toString(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
		// A null selection gives a null name.
		return vehicleTypeFilterSelection != null? vehicleTypeFilterSelection.getName() : null;
	}

	public static List<VehicleTypeFilterSelection> fromStringArray(String[] names) {
		ArrayList<VehicleTypeFilterSelection> vehicleTypeFilterSelections = new ArrayList<>();
		for (String name : names) {
			vehicleTypeFilterSelections.add(fromString(name));
		}
		return vehicleTypeFilterSelections;
	}

	public static String[] toStringArray(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
		// Keeps the list order; a null element in the list throws a NullPointerException.
		String[] names = new String[vehicleTypeFilterSelections.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = vehicleTypeFilterSelections.get(i).getName();
		}
		return names;
	}

	public static List<VehicleTypeFilterSelection> fromJson(String json) {
		// The TypeToken carries the generic element type that erasure would otherwise lose, so
		// Gson builds VehicleTypeFilterSelection objects rather than maps.
		Type type = new TypeToken<List<VehicleTypeFilterSelection>>() {}.getType();
		return gson.fromJson(json, type);
	}

	public static String toJson(List<VehicleTypeFilterSelection> vehicleTypes) {
		return gson.toJson(vehicleTypes);
	}

	/**
	 * Filters out <code>VehicleTypeFilterSelection</code>s whose type is unknown (null).
	 */
	public static List<VehicleTypeFilterSelection> filterUnknownVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
		ArrayList<VehicleTypeFilterSelection> filteredVehicleTypeFilterSelections = new ArrayList<>();
		for (VehicleTypeFilterSelection vehicleTypeFilterSelection : vehicleTypeFilterSelections) {
			// The kept entries stay in their original order.
			if (vehicleTypeFilterSelection.getType() != null) {
				filteredVehicleTypeFilterSelections.add(vehicleTypeFilterSelection);
			}
		}
		return filteredVehicleTypeFilterSelections;
	}
}
