package com.alrenix.taxi.booking.net.listener;

import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.listener.RequestStatus;

/**
 * Passes a booking request's progress and outcome to the screen. A null result, from an empty
 * cache, is not reported.
 */
public class BookSpiceRequestListener implements PendingRequestListener<BookingResults>, RequestProgressListener {

    private final IBookRequestListener listener;

    public BookSpiceRequestListener(IBookRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestProgressUpdate(RequestProgress progress) {
        // Only loading from the network counts as the booking starting. Other progress states are
        // ignored.
        if (progress.getStatus() == RequestStatus.LOADING_FROM_NETWORK) {
            listener.onBookingOperationStarted();
        }
    }

    @Override
    public void onRequestSuccess(BookingResults results) {
        if (results != null) {
            listener.onBookingSucceeded(results.getJobNumber());
        }
    }

    /**
     * The web service's message is shown; any other failure gives an empty text.
     */
    @Override
    public void onRequestFailure(SpiceException e) {
        listener.onBookingFailed(e.getCause() instanceof AlrenixWebserviceException ? e.getCause().getMessage() : "");
    }

    @Override
    public void onRequestNotFound() {
        // Reported when a listener is added for a booking that is no longer pending.
        listener.onRequestNotFound();
    }
}
