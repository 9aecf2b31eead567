package com.alrenix.taxi.search.address.spice;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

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
        List<Address> addresses = new Geocoder(TaxiApplication.getContext())
                .getFromLocation(location.latitude, location.longitude, limit);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address result = addresses.get(0);
        for (Address address : addresses) {
            if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
                result = address;
                break;
            }
        }
        result.setLatitude(location.latitude);
        result.setLongitude(location.longitude);
        return result;
    }
}
