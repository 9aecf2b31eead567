/*
 * Handles three lookups: reverse geocoding of a picked point, place details for a PLACES hint, and
 * post-code completion for a GEOCODER hint. On success each one calls
 * setDisableCityAndStreetValidation on the listener before handleAddressUpdate. Geocoder requests
 * are keyed by their point and always expired, so the cache never answers them, but a request
 * still running can be found again by its key. lookupPending goes into the instance state. After a
 * restore, addListenersIfPending attaches a new listener to the running request for the current
 * point.
 */
package com.alrenix.taxi.search.address.util;

import android.location.Address;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.GeocoderAddressSpiceRequest;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.nearby.net.PlaceDetailsSpiceRequest;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Runs the address lookups of the map screen as spice requests and reports to the listener. A
 * reverse geocoding still running at a rotation is picked up again by its key, derived from the
 * looked-up point.
 */
public class AddressManager {

    private static final String LOOKUP_PENDING_KEY = AddressManager.class.getName() + "_lookupPending";

    private final SpiceManager spiceManager;
    private final IOnAddressUpdateListener listener;
    private final OutOfBoundsForFieldValidator outOfBoundsValidator;
    /**
     * Passed unchanged to every GeocoderAddressSpiceRequest sent from here.
     */
    private final int geocoderAddressForHouseNoLimit;
    /**
     * True from sending a point lookup until its listener runs. It is saved and restored with the
     * bundle.
     */
    private boolean lookupPending;

    public AddressManager(SpiceManager spiceManager, IOnAddressUpdateListener listener,
            OutOfBoundsForFieldValidator outOfBoundsValidator, int geocoderAddressForHouseNoLimit) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.outOfBoundsValidator = outOfBoundsValidator;
        this.geocoderAddressForHouseNoLimit = geocoderAddressForHouseNoLimit;
    }

    public void obtainAddressFromLocationUsingGeocoder(LatLng latLng) {
        // A point outside the area gets only a problem message. No request is sent and
        // lookupPending is left unchanged.
        if (!outOfBoundsValidator.isValid(latLng)) {
            listener.setProblemMessage(TaxiApplication.getContext().getString(R.string.address_out_of_bounds));
            return;
        }
        // Set before execute, so an instance saved while the request runs still records it as
        // pending.
        lookupPending = true;
        // ALWAYS_EXPIRED means every call goes to the geocoder. The key lets addListenerIfPending
        // find the request later.
        spiceManager.execute(new GeocoderAddressSpiceRequest(latLng, geocoderAddressForHouseNoLimit),
                getRequestKey(latLng), DurationInMillis.ALWAYS_EXPIRED, new GeocoderAddressListener());
    }

    public void obtainAddressFromPlaceDetails(String placeId, final boolean disableCityAndStreetValidation) {
        // Sent without a cache key, so this request cannot be found again after a rotation. A
        // failure only shows the address-not-found message.
        spiceManager.execute(new PlaceDetailsSpiceRequest(placeId), new RequestListener<Address>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                listener.setProblemMessage(TaxiApplication.getContext().getString(R.string.address_not_found));
            }

            @Override
            public void onRequestSuccess(Address address) {
                // The flag reaches the listener before the address it belongs to.
                listener.setDisableCityAndStreetValidation(disableCityAndStreetValidation);
                listener.handleAddressUpdate(address);
            }
        });
    }

    /**
     * Completes the post code of a geocoder hint from the reverse geocoding of its point. The hint
     * is applied in any case.
     */
    public void obtainUkPostCodeFromAddress(final Address address, final boolean disableCityAndStreetValidation) {
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
        // Uses the same key scheme as a point lookup but does not set lookupPending, so
        // addListenersIfPending never reattaches it.
        spiceManager.execute(new GeocoderAddressSpiceRequest(latLng, geocoderAddressForHouseNoLimit),
                getRequestKey(latLng), DurationInMillis.ALWAYS_EXPIRED, new RequestListener<Address>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // A failure is treated like an answer without a post code, so the hint is
                        // still applied unchanged.
                        onRequestSuccess(null);
                    }

                    @Override
                    public void onRequestSuccess(Address result) {
                        // Only the post code is copied from the result. The hint's Address object
                        // is changed in place and keeps all its other fields.
                        if (result != null && result.getPostalCode() != null) {
                            address.setPostalCode(result.getPostalCode());
                        }
                        listener.setDisableCityAndStreetValidation(disableCityAndStreetValidation);
                        listener.handleAddressUpdate(address);
                    }
                });
    }

    public void onSaveInstance(Bundle bundle) {
        bundle.putBoolean(LOOKUP_PENDING_KEY, lookupPending);
    }

    public void onRestoreInstance(Bundle bundle) {
        lookupPending = bundle.getBoolean(LOOKUP_PENDING_KEY);
    }

    public void addListenersIfPending(SpiceManager spiceManager, LatLng currentLocation) {
        if (lookupPending && currentLocation != null) {
            // The key is rebuilt from the exact double values, so currentLocation must be the very
            // point that was looked up. A point that differs even slightly finds no request.
            spiceManager.addListenerIfPending(Address.class, getRequestKey(currentLocation), new GeocoderAddressListener());
        }
    }

    private static String getRequestKey(LatLng latLng) {
        // Example: the point 51.5, -0.12 gives the class name followed by "51.5,-0.12".
        return AddressManager.class.getName() + latLng.latitude + "," + latLng.longitude;
    }

    private class GeocoderAddressListener implements RequestListener<Address> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed point lookup ends like an empty answer, with the address-not-found message.
            onRequestSuccess(null);
        }

        @Override
        public void onRequestSuccess(Address address) {
            // Cleared before reporting, so a later save no longer marks this finished request as
            // pending.
            lookupPending = false;
            if (address == null) {
                listener.setProblemMessage(TaxiApplication.getContext().getString(R.string.address_not_found));
            } else {
                // An address from a point lookup always turns city and street validation back on.
                listener.setDisableCityAndStreetValidation(false);
                listener.handleAddressUpdate(address);
            }
        }
    }
}
