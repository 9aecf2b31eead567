/*
 * Sends a booking to the taxi booking service for the given login account and returns the
 * service's results. After the booking is taken, it saves a history entry built from the results
 * and the booking, and saves each address as recent. If book throws, nothing is saved and the
 * exception surfaces as the request's failure.
 */
package com.alrenix.taxi.booking.net.request;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

import org.joda.time.DateTime;

/**
 * Sends a booking and, once the server has taken it, keeps it in the booking history with its
 * addresses among the recent ones.
 */
public class BookSpiceRequest extends SpiceRequest<BookingResults> {

    /**
     * Public, so the screen can reattach its listener to a running booking under the same key.
     */
    public static final String REQUEST_KEY = BookSpiceRequest.class.getCanonicalName() + "_key";

    private final KSoapBooking booking;
    private final AccountDAO loginAccount;

    public BookSpiceRequest(KSoapBooking booking, AccountDAO loginAccount) {
        super(BookingResults.class);
        this.booking = booking;
        this.loginAccount = loginAccount;
        // A booking must not be sent twice.
        setRetryPolicy(null);
    }

    @Override
    public BookingResults loadDataFromNetwork() throws Exception {
        BookingResults results = TaxiBookingService.getInstance().book(booking, loginAccount);

        BookingDAO bookingDAO = new BookingDAO();
        bookingDAO.jobNumber = results.getJobNumber();
        bookingDAO.serviceId = results.getServiceId();
        bookingDAO.status = results.getStatus().toString();
        // A booking without a time is for now, so the current time is stored.
        bookingDAO.bookingDate = booking.getWhen() == null ? DateTime.now() : new DateTime(booking.getWhen());
        bookingDAO.fromAddress = toRecentAddress(booking.getFrom());
        bookingDAO.toAddress = toRecentAddress(booking.getTo());
        bookingDAO.viaAddress = toRecentAddress(booking.getVia());
        PassengerContact passenger = booking.getPassenger();
        // A passenger entry is stored only when a name or a phone was given.
        if (passenger.getName() != null || passenger.getPhone() != null) {
            bookingDAO.passenger = new BookingDAO.Passenger();
            bookingDAO.passenger.name = passenger.getName();
            bookingDAO.passenger.phone = passenger.getPhone();
        }
        // A booking without preferences stores null, not an empty list.
        bookingDAO.preferences = booking.getPreferences() == null ? null : booking.getPreferences().getItem();
        bookingDAO.notes = booking.getNotes();
        // This save runs only after book has returned results.
        bookingDAO.save();

        return results;
    }

    /**
     * The stored address at the same place, or a new one, marked recent; null for no address or
     * the empty destination.
     */
    private static AddressDAO toRecentAddress(Address address) {
        // An address that prints as empty counts as none.
        if (address == null || address.toString().isEmpty()) {
            return null;
        }
        // Reusing a stored address keeps it as a single entry when the same place is booked again.
        AddressDAO addressDAO = AddressDAO.findSameOrNew(address);
        addressDAO.setIsRecent(true);
        addressDAO.save();
        return addressDAO;
    }
}
