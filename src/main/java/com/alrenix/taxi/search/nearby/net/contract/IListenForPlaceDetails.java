package com.alrenix.taxi.search.nearby.net.contract;

import android.location.Address;

/**
 * Receives a place details result; the message is ready to show.
 */
public interface IListenForPlaceDetails {

    void placeDetailsFailed(String message);

    void placeDetailsSucceeded(Address address);
}
