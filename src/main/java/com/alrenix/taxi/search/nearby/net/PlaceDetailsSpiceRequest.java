/*
 * RoboSpice request that turns a place id into an Address through PlacesService on a worker
 * thread; service errors reach the listener as a failure.
 */
package com.alrenix.taxi.search.nearby.net;

import android.location.Address;

import com.octo.android.robospice.request.SpiceRequest;

/**
 * The address of a place, from its details.
 */
public class PlaceDetailsSpiceRequest extends SpiceRequest<Address> {

    private final String placeId;

    public PlaceDetailsSpiceRequest(String placeId) {
        super(Address.class);
        this.placeId = placeId;
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        return PlacesService.getInstance().getDetails(placeId);
    }
}
