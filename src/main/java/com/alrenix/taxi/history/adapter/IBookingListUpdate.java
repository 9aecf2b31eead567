/*
 * Listener contract for booking lists: replace the list along with its view model, or only redraw.
 */
package com.alrenix.taxi.history.adapter;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

public interface IBookingListUpdate {
    public void onBookingListUpdated(BookingDAO.BookingList bookings, BookingAdapterViewModel adapterViewModel);

    public void onBookingListUpdated();
}
