package com.alrenix.taxi.booking.net.contract;

/**
 * Receives the vehicle types the taxi company offers.
 */
public interface IPreferencesRequestListener {

    void onPreferencesFetched(String[] vehicleTypes);

    /**
     * The web service's message, or else the general error text.
     */
    void onPreferencesFetchFailed(String errorText);

    void onPreferencesRequestNotFound();
}
