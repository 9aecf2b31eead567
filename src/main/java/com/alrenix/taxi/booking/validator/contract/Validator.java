package com.alrenix.taxi.booking.validator.contract;

import com.alrenix.taxi.booking.model.Booking;

/**
 * Checks a booking and reports each problem, or null for a field that passes, to the listener.
 */
public interface Validator {

    /**
     * Returns true only when every check passed.
     */
    boolean isValid(Booking booking, ValidatorListener listener);
}
