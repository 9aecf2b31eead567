package com.alrenix.taxi.history.dialog;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

/**
 * What CancelConfirmationDialog does when the user confirms.
 */
public interface IConfirmedAction {

    /**
     * Runs from the positive button's click handler, on the main thread.
     */
    void onConfirmed(BookingAdapterViewModel viewModel, BookingDAO booking);
}
