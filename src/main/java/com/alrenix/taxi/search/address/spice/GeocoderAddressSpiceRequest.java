package com.alrenix.taxi.search.address.spice;

import android.location.Address;
import android.location.Geocoder;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Reverse geocoding of a point. Of the first {@code limit} results the first with a house number
 * wins, else the first one; null when there is none. The address keeps the point itself.
 */
public class GeocoderAddressSpiceRequest extends SpiceRequest<Address> {

    private final LatLng location;
    private final int limit;

    public GeocoderAddressSpiceRequest(LatLng location, int limit) {
        super(Address.class);
        this.location = location;
        this.limit = limit;
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        // This is a blocking lookup on the request's worker thread. An IOException from the
        // Geocoder reaches the listener as a failure.
        Address result = AddressUtils.firstWithHouseNumber(new Geocoder(TaxiApplication.getContext())
                .getFromLocation(location.latitude, location.longitude, limit));
        if (result == null) {
            return null;
        }
        // The address keeps the exact coordinates that were asked for, not the geocoded ones.
        result.setLatitude(location.latitude);
        result.setLongitude(location.longitude);
        return result;
    }
}
