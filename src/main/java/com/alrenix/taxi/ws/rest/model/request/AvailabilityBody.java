/*
 * Coordinates sent as the JSON body of an availability request.
 */
package com.alrenix.taxi.ws.rest.model.request;

import lombok.Data;

@Data
public class AvailabilityBody {

    private double latitude;
    private double longitude;
}
