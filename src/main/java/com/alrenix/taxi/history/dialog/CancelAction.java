/*
 * On confirmation it first marks the booking's row as in progress, then starts the cancellation
 * through the view model.
 */
package com.alrenix.taxi.history.dialog;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

public class CancelAction implements IConfirmedAction {

    @Override
    public void onConfirmed(BookingAdapterViewModel viewModel, BookingDAO booking) {
        viewModel.setBookingProgress(booking, true, true);
        viewModel.cancelBooking(booking);
    }
}
