/*
 * Runs a forward geocoding of the query limited to a bounding box and turns each address found
 * into a GEOCODER hint that carries the text, the point and the full Address. GeocoderManager
 * builds it with the service-area box, and the spice manager calls loadDataFromNetwork and passes
 * the list to the listener.
 */
package com.alrenix.taxi.search.address.spice.byname;

import android.location.Address;
import android.location.Geocoder;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.address.util.BoundingBox;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Addresses found by name within a bounding box, as GEOCODER hints.
 */
public class GeocoderByNameSpiceRequest extends SpiceRequest<SearchHintEntity.HintList> {

    /**
     * Passed to Geocoder as its result limit, so this source gives at most five hints per search.
     */
    private static final int MAX_RESULTS = 5;

    private final String query;
    private final BoundingBox box;

    public GeocoderByNameSpiceRequest(String query, BoundingBox box) {
        super(SearchHintEntity.HintList.class);
        this.query = query;
        this.box = box;
    }

    @Override
    public SearchHintEntity.HintList loadDataFromNetwork() throws Exception {
        SearchHintEntity.HintList hints = new SearchHintEntity.HintList();
        // Geocoder takes the lower-left latitude and longitude, then the upper-right ones, which
        // are the box's min and max corners. Any exception thrown here fails the request, and
        // GeocoderManager then counts it as an empty list.
        for (Address address : new Geocoder(TaxiApplication.getContext()).getFromLocationName(query, MAX_RESULTS,
                box.getMinPoint().latitude, box.getMinPoint().longitude, box.getMaxPoint().latitude,
                box.getMaxPoint().longitude)) {
            // getMaxAddressLineIndex is -1 when the address has no lines. The geocoder's own first
            // line is preferred, and street, town and post code are built only in that case.
            String text = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                    : AddressUtils.buildAddressStringFromAddress(address);
            hints.add(new SearchHintEntity(SearchHintEntity.HintType.GEOCODER, text,
                    new LatLng(address.getLatitude(), address.getLongitude()), address, null));
        }
        return hints;
    }
}
