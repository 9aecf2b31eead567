package com.alrenix.taxi.booking.net.request;

import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Fetches the names of the vehicle types the taxi company offers.
 */
public class PreferencesSpiceRequest extends SpiceRequest<String[]> {

    private final TaxiBookingService service;

    public PreferencesSpiceRequest(TaxiBookingService service) {
        // The result class is the type RoboSpice hands to the request listener and uses to pick a
        // cache persister.
        super(String[].class);
        this.service = service;
    }

    @Override
    public String[] loadDataFromNetwork() throws Exception {
        // Runs on a RoboSpice worker thread; any exception it throws reaches the listener as a
        // request failure.
        return service.getPreferences();
    }
}
