/*
 * Second step of a bookings refresh. The parent shows the list read from the database and leaves
 * the spinner running; this listener replaces that list with the one carrying the server's
 * statuses, sorts it and stops the spinner. Failures fall to the inherited onRequestFailure, which
 * also stops the spinner and shows the error.
 */
package com.alrenix.taxi.history.spice;

import android.support.v4.widget.SwipeRefreshLayout;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.octo.android.robospice.request.listener.PendingRequestListener;

/**
 * Shows the bookings with the statuses the server returned and ends the refresh.
 */
public class BookingStatusResponseListener extends GetBookingsFromDBResponseListener implements PendingRequestListener<BookingDAO.BookingList> {

    public BookingStatusResponseListener(SwipeRefreshLayout swipe, BookingAdapterViewModel viewModel) {
        super(swipe, viewModel);
    }

    @Override
    public void onRequestSuccess(BookingDAO.BookingList bookings) {
        showBookings(bookings);
        swipe.setRefreshing(false);
        viewModel.selectFirstItemOnListIfBusinessBookerOn();
    }

    @Override
    public void onRequestNotFound() {
        swipe.setRefreshing(false);
    }
}
