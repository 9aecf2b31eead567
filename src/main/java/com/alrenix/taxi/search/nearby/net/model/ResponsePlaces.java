package com.alrenix.taxi.search.nearby.net.model;

import java.util.List;

import lombok.Data;

/**
 * Reply of a text or nearby search, nearest place first.
 */
@Data
public class ResponsePlaces {

    /**
     * Gson fills this from the "results" field, in reply order.
     */
    private List<Place> results;
}
