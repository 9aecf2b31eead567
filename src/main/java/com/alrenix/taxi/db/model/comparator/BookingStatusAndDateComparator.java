package com.alrenix.taxi.db.model.comparator;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;

import java.util.Comparator;

/**
 * Groups bookings by status, in the order of BookingStatus with unknown statuses last, and puts
 * the newest first within a group. Bookings without a date come last in their group.
 */
public class BookingStatusAndDateComparator implements Comparator<BookingDAO> {

    @Override
    public int compare(BookingDAO lhs, BookingDAO rhs) {
        // Rank is the enum ordinal for a known status, values().length for an unknown one, and one
        // more than that for null.
        int result = Integer.compare(statusRank(lhs.status), statusRank(rhs.status));
        if (result == 0 && lhs.status != null && rhs.status != null) {
            // Unknown statuses share a rank, so they are ordered by their text. This also orders
            // known statuses that differ only in case.
            result = lhs.status.compareTo(rhs.status);
        }
        if (result == 0) {
            if (lhs.bookingDate == null || rhs.bookingDate == null) {
                // false sorts before true, so a dated booking comes before an undated one.
                result = Boolean.compare(lhs.bookingDate == null, rhs.bookingDate == null);
            } else {
                result = rhs.bookingDate.compareTo(lhs.bookingDate);
            }
        }
        return result;
    }

    private static int statusRank(String status) {
        for (BookingStatus bookingStatus : BookingStatus.values()) {
            if (bookingStatus.toString().equalsIgnoreCase(status)) {
                return bookingStatus.ordinal();
            }
        }
        // Example: with five statuses, an unknown status ranks 5 and null ranks 6.
        return status == null ? BookingStatus.values().length + 1 : BookingStatus.values().length;
    }
}
