/*
 * Retrofit description of three GET calls on the places service. Each path is relative to the base
 * URL that PlacesService configures, and the JSON reply is mapped by Gson onto the response
 * models.
 */
package com.alrenix.taxi.search.nearby.net;

import com.alrenix.taxi.search.nearby.net.model.ResponsePlaceDetails;
import com.alrenix.taxi.search.nearby.net.model.ResponsePlaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Look-ups of the places service. A location is "latitude,longitude", a radius in metres.
 */
public interface PlacesInterface {

    @GET("place/textsearch/json")
    Call<ResponsePlaces> textSearch(@Query("query") String query, @Query("location") String location,
            @Query("radius") int radius);

    @GET("place/nearbysearch/json")
    Call<ResponsePlaces> nearbySearch(@Query("location") String location, @Query("radius") int radius);

    /**
     * The query parameter is sent as placeid, e.g. place/details/json?placeid=abc.
     */
    @GET("place/details/json")
    Call<ResponsePlaceDetails> details(@Query("placeid") String placeId);
}
