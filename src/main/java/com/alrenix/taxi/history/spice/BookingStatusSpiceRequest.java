package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;

/**
 * Asks the server for the status and service id of the bookings, stores them and returns the
 * updated bookings as a new list.
 */
public class BookingStatusSpiceRequest extends SpiceRequest<BookingDAO.BookingList> {

    public static final String REQUEST_KEY = BookingStatusSpiceRequest.class.getCanonicalName() + "_requestKey";

    private final TaxiBookingService service;
    private final BookingDAO.BookingList bookings;

    public BookingStatusSpiceRequest(TaxiBookingService service, BookingDAO.BookingList bookings) {
        super(BookingDAO.BookingList.class);
        this.service = service;
        // A copy: the view model keeps changing its own list while this runs.
        this.bookings = new BookingDAO.BookingList(bookings);
    }

    @Override
    public BookingDAO.BookingList loadDataFromNetwork() throws Exception {
        // With no bookings the service is still called, with an empty list.
        final ArrayList<String> jobNumbers = new ArrayList<>();
        for (BookingDAO booking : bookings) {
            jobNumbers.add(booking.jobNumber);
        }
        // A single call covers all job numbers. A result updates every booking with its job
        // number; bookings without a result keep their stored status and service id.
        for (BookingResults results : service.getBookingStatus(jobNumbers)) {
            for (BookingDAO booking : bookings) {
                if (results.getJobNumber().equals(booking.jobNumber)) {
                    booking.status = results.getStatus().toString();
                    booking.serviceId = results.getServiceId();
                    booking.save();
                }
            }
        }
        // This is the list made in the constructor, not the view model's.
        return bookings;
    }
}
