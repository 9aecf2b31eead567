/*
 * Passes the fetched vehicle types to the screen, or the text explaining why they could not be
 * fetched.
 */
package com.alrenix.taxi.booking.net.listener;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

/**
 * Passes the fetched vehicle types, or the reason they could not be fetched, to the screen.
 */
public class PreferencesSpiceListener implements PendingRequestListener<String[]> {

    private final IPreferencesRequestListener listener;

    public PreferencesSpiceListener(IPreferencesRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestSuccess(String[] vehicleTypes) {
        // The array is passed on as it came, so a null result reaches the screen as null.
        listener.onPreferencesFetched(vehicleTypes);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // A web service error shows its own message, and any other failure shows the app's general
        // error text.
        listener.onPreferencesFetchFailed(e.getCause() instanceof AlrenixWebserviceException ? e.getCause().getMessage()
                : TaxiApplication.getContext().getString(R.string.general_error));
    }

    @Override
    public void onRequestNotFound() {
        // Raised when a listener is reattached to a request that no longer exists.
        listener.onPreferencesRequestNotFound();
    }
}
