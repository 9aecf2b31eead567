package com.alrenix.taxi.search.entity;

import com.google.android.gms.maps.model.LatLng;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The service area: a circle with its radius in metres and its fill and stroke colours.
 */
@Getter
@AllArgsConstructor
public class CircleBound {

    /**
     * In metres around radiusCenter. As an int it holds whole metres only.
     */
    private final int radius;
    private final LatLng radiusCenter;
    private final int shade;
    private final int stroke;
}
