package com.alrenix.taxi.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A booking made from this device, with its last known status on the server. Its addresses are
 * rows of the address table and are saved with it.
 */
public class BookingDAO extends BaseDAO {

    private static final String TABLE = "bookings";

    public String jobNumber;
    public String serviceId;
    /** A BookingStatus name. */
    public String status;
    public DateTime bookingDate;
    public AddressDAO fromAddress;
    public AddressDAO toAddress;
    public AddressDAO viaAddress;
    public Passenger passenger;
    /** The vehicle type asked for, or null for any. */
    public String preferences;
    public String notes;

    /** UI state of the history list, not stored. */
    public boolean isInProgress;
    /**
     * Set only by allowTestTracking. It is neither copied nor stored.
     */
    private boolean isTestTrackingAllowed;

    public static class BookingList extends ArrayList<BookingDAO> {

        public BookingList() {
        }

        public BookingList(ArrayList<BookingDAO> bookings) {
            super(bookings);
        }
    }

    /**
     * The business booker's passenger.
     */
    public static class Passenger implements Serializable {
        public String name;
        public String phone;
    }

    public BookingDAO() {
    }

    /**
     * A copy without the id, so saving it inserts a new row.
     */
    public BookingDAO(BookingDAO booking) {
        // The addresses and the passenger are shared with the source, not copied. The UI flags
        // start as false.
        jobNumber = booking.jobNumber;
        serviceId = booking.serviceId;
        status = booking.status;
        bookingDate = booking.bookingDate;
        fromAddress = booking.fromAddress;
        toAddress = booking.toAddress;
        viaAddress = booking.viaAddress;
        passenger = booking.passenger;
        preferences = booking.preferences;
        notes = booking.notes;
    }

    public static BookingList getAll() {
        BookingList list = new BookingList();
        // Bookings come back ordered by id, newest first.
        Cursor c = query(TABLE, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                BookingDAO booking = new BookingDAO();
                booking.readId(c);
                booking.jobNumber = getString(c, "job_number");
                booking.serviceId = getString(c, "service_id");
                booking.status = getString(c, "status");
                Long date = getLong(c, "booking_date");
                booking.bookingDate = date == null ? null : new DateTime(date);
                // This runs one query per address reference, so three per booking. A deleted
                // address reads back as null.
                booking.fromAddress = AddressDAO.getById(getLong(c, "from_id"));
                booking.toAddress = AddressDAO.getById(getLong(c, "to_id"));
                booking.viaAddress = AddressDAO.getById(getLong(c, "via_id"));
                String name = getString(c, "passenger_name");
                String phone = getString(c, "passenger_phone");
                if (name != null || phone != null) {
                    booking.passenger = new Passenger();
                    booking.passenger.name = name;
                    booking.passenger.phone = phone;
                }
                booking.preferences = getString(c, "preferences");
                booking.notes = getString(c, "notes");
                list.add(booking);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The server still takes a cancel for a booked or despatched booking.
     */
    public boolean canBeCancelled() {
        // Matches BookingStatus.toString() ignoring case. A null status can never be cancelled.
        return BookingStatus.BOOKED.toString().equalsIgnoreCase(status) || BookingStatus.DESPATCHED.toString().equalsIgnoreCase(status);
    }

    /**
     * Lets any booking be tracked, with a simulated taxi unless despatched.
     */
    public void allowTestTracking() {
        isTestTrackingAllowed = true;
    }

    /**
     * A despatched taxi is tracked by its position; one only booked is shown approaching, simulated.
     */
    public boolean isTrackable() {
        // With a null or unknown status, a booking is trackable only after allowTestTracking.
        return isTestTrackingAllowed || BookingStatus.BOOKED.toString().equalsIgnoreCase(status)
                || BookingStatus.DESPATCHED.toString().equalsIgnoreCase(status);
    }

    @Override
    public void save() {
        // Addresses are saved first so that their new ids exist when getValues writes from_id,
        // to_id and via_id. Addresses that already have an id are not saved again, so edits to
        // them need their own save.
        for (AddressDAO address : new AddressDAO[]{fromAddress, toAddress, viaAddress}) {
            if (address != null && address.getId() == null) {
                address.save();
            }
        }
        super.save();
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("job_number", jobNumber);
        values.put("service_id", serviceId);
        values.put("status", status);
        // Epoch milliseconds, as read back in getAll.
        values.put("booking_date", bookingDate == null ? null : bookingDate.getMillis());
        values.put("from_id", fromAddress == null ? null : fromAddress.getId());
        values.put("to_id", toAddress == null ? null : toAddress.getId());
        values.put("via_id", viaAddress == null ? null : viaAddress.getId());
        values.put("passenger_name", passenger == null ? null : passenger.name);
        values.put("passenger_phone", passenger == null ? null : passenger.phone);
        values.put("preferences", preferences);
        values.put("notes", notes);
        return values;
    }
}
