/*
 * Availability reply parsed by Gson into lists of vehicles and ETAs for the requested position.
 */
package com.alrenix.taxi.ws.rest.model.response;

import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;

import java.util.List;

import lombok.Data;

@Data
public class ResponseAvailability {

    private List<Vehicle> vehicles;
    private List<ETA> etas;
}
