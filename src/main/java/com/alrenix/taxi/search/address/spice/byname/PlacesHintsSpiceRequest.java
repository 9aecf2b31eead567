/*
 * Looks up places by name through PlacesService and maps each one to a PLACES hint. The hint
 * carries the place's text, its point and its placeId, but no Address.
 * AddressManager.obtainAddressFromPlaceDetails takes such an id to fetch the address.
 */
package com.alrenix.taxi.search.address.spice.byname;

import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.net.PlacesService;
import com.alrenix.taxi.search.nearby.net.model.Place;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Places of the service area found by name, as PLACES hints; their address comes later from the
 * place details.
 */
public class PlacesHintsSpiceRequest extends SpiceRequest<SearchHintEntity.HintList> {

    private final String query;

    public PlacesHintsSpiceRequest(String query) {
        super(SearchHintEntity.HintList.class);
        this.query = query;
    }

    @Override
    public SearchHintEntity.HintList loadDataFromNetwork() throws Exception {
        SearchHintEntity.HintList hints = new SearchHintEntity.HintList();
        // An exception from the service fails the whole request, and GeocoderManager counts that
        // as an empty answer.
        for (Place place : PlacesService.getInstance().search(query)) {
            hints.add(new SearchHintEntity(SearchHintEntity.HintType.PLACES, place.toString(),
                    new LatLng(place.getLatitude(), place.getLongitude()), null, place.getPlaceId()));
        }
        return hints;
    }
}
