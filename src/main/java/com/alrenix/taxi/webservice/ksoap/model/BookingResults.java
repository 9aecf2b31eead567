package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The state of one booking on the server: the reply to a booking, a status request and a cancel.
 * The service id is set once a vehicle is despatched.
 */
@Data
public class BookingResults implements Serializable {

    private String jobNumber;
    private BookingStatus status;
    /**
     * The position poll needs this id; it stays null until a vehicle is despatched.
     */
    private String serviceId;
}
