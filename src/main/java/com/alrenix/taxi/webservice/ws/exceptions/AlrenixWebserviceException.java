package com.alrenix.taxi.webservice.ws.exceptions;

/**
 * A refusal or a failure of the booking web service; the message is the matching string of
 * com.alrenix.taxi.webservice.R, ready to show.
 */
public class AlrenixWebserviceException extends Exception {

    /**
     * TaxiBookingService passes context.getString text, so getMessage is already localized and
     * never a resource name.
     */
    public AlrenixWebserviceException(String message) {
        super(message);
    }
}
