/*
 * Retrofit-backed client for the places service, used as a single lazily created instance. Each
 * public look-up builds a call from PlacesInterface, runs it synchronously through execute and
 * unwraps the reply model. Text and nearby searches return the place list, and details are
 * converted into an android.location.Address. A failed or empty reply surfaces as an IOException,
 * and the calls block, so callers must run them off the main thread.
 */
package com.alrenix.taxi.search.nearby.net;

import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.search.nearby.net.model.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Synchronous client of the places service at R.string.places_service_url, called on RoboSpice
 * threads. A failed look-up throws an IOException.
 */
public class PlacesService {

    /**
     * Radius in metres around the given point for nearby searches.
     */
    private static final int NEARBY_RADIUS = 1000;

    private static PlacesService instance;
    private final PlacesInterface placesInterface;

    private PlacesService() {
        placesInterface = new Retrofit.Builder()
                .baseUrl(TaxiApplication.getContext().getString(R.string.places_service_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PlacesInterface.class);
    }

    /**
     * Synchronized so that two threads calling it for the first time at once still share one
     * instance.
     */
    public static synchronized PlacesService getInstance() {
        if (instance == null) {
            instance = new PlacesService();
        }
        return instance;
    }

    /**
     * The places of the service area whose name or address contains the text.
     */
    public List<Place> search(String text) throws IOException {
        // The text search is centred on the service area from GeoMathUtil, not on the user's
        // position.
        return execute(placesInterface.textSearch(text, toQuery(GeoMathUtil.getServiceAreaCenter()),
                GeoMathUtil.getServiceAreaRadius())).getResults();
    }

    public List<Place> nearby(LatLng location) throws IOException {
        return execute(placesInterface.nearbySearch(toQuery(location), NEARBY_RADIUS)).getResults();
    }

    /**
     * The place's address, with the place's name as feature name.
     */
    public Address getDetails(String placeId) throws IOException {
        Place place = execute(placesInterface.details(placeId)).getResult();
        Address address = new Address(Locale.UK);
        address.setFeatureName(place.getName());
        // An empty house number is stored as null rather than as an empty string.
        address.setSubThoroughfare(TextUtils.isEmpty(place.getHouseNo()) ? null : place.getHouseNo());
        address.setThoroughfare(place.getStreet());
        address.setLocality(place.getTown());
        address.setPostalCode(place.getPostCode());
        address.setLatitude(place.getLatitude());
        address.setLongitude(place.getLongitude());
        return address;
    }

    private static String toQuery(LatLng location) {
        // E.g. latitude 51.5 and longitude -0.12 give "51.5,-0.12".
        return location.latitude + "," + location.longitude;
    }

    private static <T> T execute(Call<T> call) throws IOException {
        // call.execute blocks and throws IOException itself on a network failure; an HTTP error
        // status or a missing body is turned into one here, with the status code in its message.
        Response<T> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("places service answered " + response.code());
        }
        return response.body();
    }
}
