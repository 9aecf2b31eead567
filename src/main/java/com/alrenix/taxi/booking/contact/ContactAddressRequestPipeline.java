/*
 * Geocodes a contact's postal address for one booking field and reports the outcome to the address
 * listener. request starts the lookup under a fixed cache key and remembers the field and address.
 * getSaveInstanceStateBundle and onRestoreInstance carry these two values across recreation, and
 * addListenersIfPending then reattaches to the still-running lookup under the same key. Every
 * outcome, including failure and not-found, ends in onRequestSuccess, which clears the pending
 * address.
 */
package com.alrenix.taxi.booking.contact;

import android.location.Geocoder;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;

/**
 * Geocodes the postal address of a contact for a booking field and hands the result to the
 * listener. The pending lookup survives recreation through the state bundle.
 */
public class ContactAddressRequestPipeline {

    /**
     * Fixed, so a recreated pipeline can find the running lookup again by this key.
     */
    private static final String REQUEST_KEY = ContactAddressRequestPipeline.class.getCanonicalName() + "_key";
    private static final String FIELD_KEY = ContactAddressRequestPipeline.class.getCanonicalName() + "_field";
    private static final String POSTAL_ADDRESS_KEY = ContactAddressRequestPipeline.class.getCanonicalName() + "_postalAddress";

    private final SpiceManager spiceManager;
    private final IAddressListener listener;
    /**
     * Used as the geocoder's maximum number of results.
     */
    private final int houseNoLimit;

    /**
     * The field that receives the result; it is kept so the result can still be routed to it after
     * recreation.
     */
    private SearchField searchField;
    /** The address being looked up; null when no lookup is pending. */
    private String postalAddress;
    /** Whether a listener of this pipeline already follows the lookup. */
    private boolean listening;

    public ContactAddressRequestPipeline(SpiceManager spiceManager, IAddressListener listener, int houseNoLimit) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.houseNoLimit = houseNoLimit;
    }

    public void request(SearchField searchField, String postalAddress) {
        this.searchField = searchField;
        this.postalAddress = postalAddress;
        listening = true;
        // ALWAYS_EXPIRED treats any cached address as stale, so each pick triggers a fresh
        // geocoding run.
        spiceManager.execute(new GeocodePostalAddressRequest(postalAddress, houseNoLimit), REQUEST_KEY,
                DurationInMillis.ALWAYS_EXPIRED, new ContactAddressListener());
    }

    public void addListenersIfPending() {
        // only a lookup restored from the state bundle needs a listener again
        if (postalAddress != null && !listening) {
            listening = true;
            // Does nothing if the lookup has already ended, and in that case no result is
            // delivered.
            spiceManager.addListenerIfPending(Address.class, REQUEST_KEY, new ContactAddressListener());
        }
    }

    public Bundle getSaveInstanceStateBundle() {
        Bundle bundle = new Bundle();
        // Either value may be null if no lookup was ever started; restoring a null address makes
        // addListenersIfPending a no-op.
        bundle.putSerializable(FIELD_KEY, searchField);
        bundle.putString(POSTAL_ADDRESS_KEY, postalAddress);
        return bundle;
    }

    public void onRestoreInstance(Bundle bundle) {
        if (bundle != null) {
            // A bundle without these keys gives nulls, which leaves the pipeline with nothing
            // pending.
            searchField = (SearchField) bundle.getSerializable(FIELD_KEY);
            postalAddress = bundle.getString(POSTAL_ADDRESS_KEY);
        }
    }

    private class ContactAddressListener implements PendingRequestListener<Address> {

        @Override
        public void onRequestSuccess(Address address) {
            // Cleared first, so a later addListenersIfPending does not reattach to a finished
            // lookup.
            postalAddress = null;
            if (address != null) {
                listener.setAddress(searchField, address);
            } else {
                listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.contact_address_not_found));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure, for example a geocoder IOException, is reported exactly like an empty
            // result, with the not-found message.
            onRequestSuccess(null);
        }

        @Override
        public void onRequestNotFound() {
            // The lookup was lost, such as after process death, so the user gets the not-found
            // message as well.
            onRequestSuccess(null);
        }
    }

    /**
     * Of the first results, the first with a house number wins, else the first one; null when
     * there is none.
     */
    private static class GeocodePostalAddressRequest extends SpiceRequest<Address> {

        private final String postalAddress;
        private final int limit;

        GeocodePostalAddressRequest(String postalAddress, int limit) {
            super(Address.class);
            this.postalAddress = postalAddress;
            this.limit = limit;
        }

        @Override
        public Address loadDataFromNetwork() throws Exception {
            // Runs on the request's worker thread; at most limit matches are fetched for the
            // picked address text.
            return AddressUtils.convertGoogleAddressToModelAddress(AddressUtils.firstWithHouseNumber(
                    new Geocoder(TaxiApplication.getContext()).getFromLocationName(postalAddress, limit)));
        }
    }
}
