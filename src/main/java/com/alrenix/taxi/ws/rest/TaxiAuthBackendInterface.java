/*
 * Declares the login endpoint, which POSTs the credentials body to auth/login relative to the base
 * URL and returns the token response.
 */
package com.alrenix.taxi.ws.rest;

import com.alrenix.taxi.ws.rest.model.request.AuthenticateBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAuthenticate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TaxiAuthBackendInterface {

    @POST("auth/login")
    Call<ResponseAuthenticate> authenticate(@Body AuthenticateBody authenticateBody);
}
