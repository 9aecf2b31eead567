package com.alrenix.taxi.webservice.ksoap.model;

import lombok.Data;

/**
 * Where the taxi serving a booking is, its description (type and call sign) and the booking
 * status, ARRIVED once it has reached the pickup.
 */
@Data
public class VehiclePosition {

    /**
     * These are primitive doubles, so a reply without coordinates parses as 0, not null.
     */
    private double latitude;
    private double longitude;
    private String vehicle;
    private BookingStatus status;
}
