package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

import java.util.ArrayList;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Deletes the booking once the server cancelled it; a cancel cannot be undone, so there is no
 * undo.
 */
public class BookingCancelAndDeleteResponseListener extends BookingCancelResponseListener {

    public BookingCancelAndDeleteResponseListener(BookingDAO booking, BookingAdapterViewModel viewModel, ArrayList<BookingDAO> pendingBookings) {
        super(booking, viewModel, pendingBookings);
    }

    @Override
    public void onRequestSuccess(BookingDAO result) {
        finish();
        booking.delete();
        viewModel.getBookings().remove(booking);
        viewModel.refreshAdapter();
        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.booking_deleted, RoboSandwichStyle.POSITIVE, 0).show();
    }
}
