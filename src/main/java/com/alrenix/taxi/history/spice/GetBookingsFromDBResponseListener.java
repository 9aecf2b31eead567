/*
 * Handles the database read that starts a bookings refresh: it shows the stored bookings sorted by
 * status and date, keeps the pull-to-refresh spinner running and asks the view model to fetch
 * their statuses, passing the swipe layout on. On failure the spinner stops and the message of the
 * exception's cause is shown as a negative toast.
 */
package com.alrenix.taxi.history.spice;

import android.support.v4.widget.SwipeRefreshLayout;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Shows the bookings read from the database, then asks the server for their current status.
 */
public class GetBookingsFromDBResponseListener implements RequestListener<BookingDAO.BookingList> {

    protected final SwipeRefreshLayout swipe;
    protected final BookingAdapterViewModel viewModel;

    public GetBookingsFromDBResponseListener(SwipeRefreshLayout swipe, BookingAdapterViewModel viewModel) {
        this.swipe = swipe;
        this.viewModel = viewModel;
    }

    @Override
    public void onRequestSuccess(BookingDAO.BookingList bookings) {
        showBookings(bookings);
        // Stays refreshing until BookingStatusResponseListener ends it.
        swipe.setRefreshing(true);
        viewModel.refreshBookingsStatus(swipe);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        swipe.setRefreshing(false);
        showError(e);
    }

    protected void showBookings(BookingDAO.BookingList bookings) {
        viewModel.setBookings(bookings);
        // Every replacement is followed by a sort, since the list is shown in status-and-date
        // order.
        viewModel.sortBookingsByStatusAndDate();
    }

    /**
     * RoboSpice wraps what the request threw; its message is the one to show.
     */
    static void showError(SpiceException e) {
        // When the exception has no cause, its own message is used; String.valueOf turns a null
        // message into the text "null" instead of failing.
        final Throwable error = e.getCause() != null ? e.getCause() : e;
        RoboSandwich.makeText(TaxiApplication.getContext(), String.valueOf(error.getMessage()), RoboSandwichStyle.NEGATIVE, 0).show();
    }
}
