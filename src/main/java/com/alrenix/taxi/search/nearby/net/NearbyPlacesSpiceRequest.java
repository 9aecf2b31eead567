/*
 * RoboSpice request that loads the places around a location from PlacesService on a worker thread
 * and returns them as a PlaceList.
 */
package com.alrenix.taxi.search.nearby.net;

import com.alrenix.taxi.search.nearby.net.model.Place;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;

/**
 * The places around a point, nearest first.
 */
public class NearbyPlacesSpiceRequest extends SpiceRequest<NearbyPlacesSpiceRequest.PlaceList> {

    /**
     * The result of the request.
     */
    public static class PlaceList extends ArrayList<Place> {
    }

    private final LatLng location;

    public NearbyPlacesSpiceRequest(LatLng location) {
        // PlaceList exists as a concrete class because a class literal for ArrayList<Place> cannot
        // be written.
        super(PlaceList.class);
        this.location = location;
    }

    @Override
    public PlaceList loadDataFromNetwork() throws Exception {
        PlaceList places = new PlaceList();
        // An IOException from the service ends the request as a failure for its listener.
        places.addAll(PlacesService.getInstance().nearby(location));
        return places;
    }
}
