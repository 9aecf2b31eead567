package com.alrenix.taxi.search.address.util;

import com.google.android.gms.maps.model.LatLng;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A south-west (min) to north-east (max) rectangle, as bounded geocoding takes it.
 */
@Getter
@AllArgsConstructor
public class BoundingBox {

    /**
     * Lower latitude and longitude. getBoundingBox builds it below maxPoint on both axes for a
     * positive radius.
     */
    private final LatLng minPoint;
    private final LatLng maxPoint;
}
