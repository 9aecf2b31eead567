/*
 * Callback that asks for the places near a given map position.
 */
package com.alrenix.taxi.search.nearby.contract;

import com.google.android.gms.maps.model.LatLng;

public interface INearbySearchHandler {

    void fetchNearbyFor(LatLng coords);
}
