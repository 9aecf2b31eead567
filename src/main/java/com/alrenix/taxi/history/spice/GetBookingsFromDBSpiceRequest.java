/*
 * Returns BookingDAO.getAll() from loadDataFromNetwork, which RoboSpice runs off the main thread;
 * GetSpecificBookingsFromDBSpiceRequest filters this result for its search.
 */
package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Reads every stored booking from the database.
 */
public class GetBookingsFromDBSpiceRequest extends SpiceRequest<BookingDAO.BookingList> {

    public GetBookingsFromDBSpiceRequest() {
        super(BookingDAO.BookingList.class);
    }

    @Override
    public BookingDAO.BookingList loadDataFromNetwork() throws Exception {
        return BookingDAO.getAll();
    }
}
