package com.alrenix.taxi.search.nearby.net.model;

import lombok.Data;

/**
 * Reply of a place details look-up.
 */
@Data
public class ResponsePlaceDetails {

    /**
     * Gson fills this from the "result" field of the reply.
     */
    private Place result;
}
