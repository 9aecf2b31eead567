package com.alrenix.taxi.webservice.ksoap.model;

/**
 * The states of a booking on the booking web service. Only BOOKED and DESPATCHED bookings can
 * still be cancelled.
 */
public enum BookingStatus {
    BOOKED,
    DESPATCHED,
    /**
     * A poll with this status shows the arrived message.
     */
    ARRIVED,
    CANCELLED
}
