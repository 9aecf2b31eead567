package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

import java.util.ArrayList;

/**
 * Deletes the booking once the server cancelled it; a cancel cannot be undone, so there is no
 * undo.
 */
public class BookingCancelAndDeleteResponseListener extends BookingCancelResponseListener {

    /**
     * The pending list is shared with the caller, so finish() drops the booking from the caller's
     * list.
     */
    public BookingCancelAndDeleteResponseListener(BookingDAO booking, BookingAdapterViewModel viewModel, ArrayList<BookingDAO> pendingBookings) {
        super(booking, viewModel, pendingBookings);
    }

    @Override
    public void onRequestSuccess(BookingDAO result) {
        // finish() runs while the booking is still listed, so its row's progress can be found and
        // cleared.
        finish();
        // the cancelled booking can no longer be cancelled, so it is removed at once
        viewModel.removeBooking(result);
    }
}
