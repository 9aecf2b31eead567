package com.alrenix.taxi.ws.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.ws.rest.model.request.AvailabilityBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The REST backend against the stand-in server: the login again after a refused token. */
@RunWith(RobolectricTestRunner.class)
public class RestBackendTest {

	@Test
	public void loginAgainAfterTheTokenIsDropped() throws Exception {
		AppHost.server();
		RestBackend backend = RestBackend.getInstance(TaxiApplication.getContext());
		AvailabilityBody body = new AvailabilityBody();
		body.setLatitude(AppHost.LATITUDE);
		body.setLongitude(AppHost.LONGITUDE);

		// a token the server no longer knows is refused; the app drops it and the next request logs in again
		backend.setAuthToken("expired");
		Response<ResponseAvailability> response = backend.getBackendInterface().getAvailability(RestBackend.API_VERSION, body).execute();
		assertEquals(RestBackend.STATUS_CODE_UNAUTHORIZED, response.code());
		// Passing the 401 on is what drops the token; the retry below depends on it.
		backend.handleResponseCode(response.code());
		// The same body again; success now shows that the next request logged in afresh.
		response = backend.getBackendInterface().getAvailability(RestBackend.API_VERSION, body).execute();
		assertTrue(response.isSuccessful());
		assertFalse(response.body().getVehicles().isEmpty());
	}
}
