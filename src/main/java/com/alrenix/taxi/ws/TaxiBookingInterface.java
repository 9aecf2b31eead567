package com.alrenix.taxi.ws;

import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.VehiclePosition;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Operations of the booking web service. A refusal comes back as a non-2xx reply whose body is
 * {"error": name of a com.alrenix.taxi.webservice.R string}.
 */
public interface TaxiBookingInterface {

    /**
     * Paths are relative to the base URL set in TaxiBookingService.
     */
    @POST("booking/book")
    Call<BookingResults> book(@Body KSoapBooking booking);

    /**
     * Gson reads the reply as a JSON array of strings.
     */
    @GET("booking/preferences")
    Call<String[]> getPreferences();

    /**
     * Unknown job numbers are left out of the reply.
     */
    @POST("booking/status")
    Call<List<BookingResults>> getBookingStatus(@Body List<String> jobNumbers);

    @POST("booking/cancel")
    Call<BookingResults> cancelBooking(@Query("jobNumber") String jobNumber);

    @POST("booking/verify")
    Call<VerifyAccount2Result> verifyAccount(@Body Account account);

    /**
     * As with cancelBooking, a null serviceId is left out of the query.
     */
    @GET("booking/position")
    Call<VehiclePosition> getVehiclePosition(@Query("serviceId") String serviceId);
}
