package com.alrenix.taxi.search.entity;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One row of the search hints list. PLACES hints carry a placeId instead of a full address.
 */
@Getter
@AllArgsConstructor
public class SearchHintEntity {

    public enum HintType {
        GEOCODER, PLACES, FAVOURITE, RECENT
    }

    /**
     * The result of a hints request.
     */
    public static class HintList extends ArrayList<SearchHintEntity> {
    }

    private final HintType type;
    private final String text;
    private final LatLng location;
    /**
     * Null for PLACES hints; set for geocoder, favourite and recent hints.
     */
    private final Address address;
    /**
     * Set only for PLACES hints, null for all other types.
     */
    private final String placeId;

    @Override
    public String toString() {
        return text;
    }
}
