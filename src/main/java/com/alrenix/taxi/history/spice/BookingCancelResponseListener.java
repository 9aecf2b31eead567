package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Ends a cancel request: the booking leaves the pending list and its row stops showing progress.
 * Bookings are matched by id, since the lists hold other copies after the view was rebuilt.
 */
public class BookingCancelResponseListener implements PendingRequestListener<BookingDAO> {

    protected final BookingDAO booking;
    protected final BookingAdapterViewModel viewModel;
    /**
     * Owned by the caller; the booking leaves it here however the request ends.
     */
    private final ArrayList<BookingDAO> pendingBookings;

    public BookingCancelResponseListener(BookingDAO booking, BookingAdapterViewModel viewModel, ArrayList<BookingDAO> pendingBookings) {
        this.booking = booking;
        this.viewModel = viewModel;
        this.pendingBookings = pendingBookings;
    }

    @Override
    public void onRequestSuccess(BookingDAO result) {
        final BookingDAO listed = finish();
        if (listed != null) {
            // Only the status is copied onto the list's own object, which is the one the adapter
            // shows.
            listed.status = result.status;
        }
        // The status group changed, and the headers depend on the order.
        viewModel.sortBookingsByStatusAndDate();
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // The row's progress was cleared in finish(); the adapter is redrawn to show it.
        finish();
        viewModel.refreshAdapter();
        GetBookingsFromDBResponseListener.showError(e);
    }

    @Override
    public void onRequestNotFound() {
        finish();
        viewModel.refreshAdapter();
    }

    /**
     * Returns the list's copy of the booking, or null when it is no longer listed.
     */
    protected BookingDAO finish() {
        // removeAll with a singleton drops every equal entry, so a booking added twice leaves the
        // pending list entirely.
        pendingBookings.removeAll(Collections.singleton(booking));
        // Looked up again because the list may have been replaced while the request ran.
        final int index = viewModel.getBookings().indexOf(booking);
        if (index < 0) {
            return null;
        }
        final BookingDAO listed = viewModel.getBooking(index);
        viewModel.setBookingProgress(listed, false, false);
        return listed;
    }
}
