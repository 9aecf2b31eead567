package com.alrenix.taxi.search.address.spice;

import android.location.Address;

/**
 * Receives the results of the map screen's address lookups.
 */
public interface IOnAddressUpdateListener {

    void handleAddressUpdate(Address address);

    void setProblemMessage(String message);

    /**
     * Called just before handleAddressUpdate, with the flag belonging to that address.
     */
    void setDisableCityAndStreetValidation(boolean flag);
}
