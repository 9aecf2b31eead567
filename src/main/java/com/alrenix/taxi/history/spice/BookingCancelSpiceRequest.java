package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Cancels the booking on the server and stores the status it answers with.
 */
public class BookingCancelSpiceRequest extends SpiceRequest<BookingDAO> {

    /** Followed by the booking's id. */
    public static final String REQUEST_KEY = BookingCancelSpiceRequest.class.getCanonicalName() + "_";

    private final TaxiBookingService service;
    private final BookingDAO booking;

    /**
     * The request changes and saves this booking object itself.
     */
    public BookingCancelSpiceRequest(TaxiBookingService service, BookingDAO booking) {
        super(BookingDAO.class);
        this.service = service;
        this.booking = booking;
    }

    @Override
    public BookingDAO loadDataFromNetwork() throws Exception {
        // Runs on RoboSpice's worker thread. The status is stored in its string form and saved
        // before the listener gets the booking.
        booking.status = service.cancelBooking(booking.jobNumber).getStatus().toString();
        booking.save();
        return booking;
    }
}
