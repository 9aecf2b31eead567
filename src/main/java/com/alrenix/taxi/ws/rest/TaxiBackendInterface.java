/*
 * Declares the endpoints used through the interceptor-equipped client: registration lookup by
 * device id, and vehicle availability for a position.
 */
package com.alrenix.taxi.ws.rest;

import com.alrenix.taxi.ws.rest.model.request.AvailabilityBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAvailability;
import com.alrenix.taxi.ws.rest.model.response.ResponseRegistration;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaxiBackendInterface {

    @GET("ibook/api/registration")
    Call<ResponseRegistration> getRegistration(@Query("api") String apiVersion, @Query("device_id") String deviceId );

    /**
     * The API version goes in the query string, while the coordinates travel as the JSON body.
     */
    @POST("ibook/api/availability")
    Call<ResponseAvailability> getAvailability(@Query("api") String apiVersion, @Body AvailabilityBody availabilityBody);
}
