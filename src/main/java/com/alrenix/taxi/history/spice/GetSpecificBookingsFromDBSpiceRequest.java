package com.alrenix.taxi.history.spice;

import android.content.res.Resources;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.util.Locale;

/**
 * The business booker's search over the stored bookings. The key is the passenger's full name
 * when a default phone is set, otherwise the first letters of the name followed by the last
 * digits of the phone (e.g. "rob345"), as the list shows them. An empty key finds nothing.
 */
public class GetSpecificBookingsFromDBSpiceRequest extends GetBookingsFromDBSpiceRequest {

    private final Locale locale;
    private final String searchKey;
    private final boolean isFullName;

    public GetSpecificBookingsFromDBSpiceRequest(String searchKey, Resources resources) {
        locale = resources.getConfiguration().locale;
        // Lower-cased once with the device locale; names get the same treatment, so matching
        // ignores case.
        this.searchKey = searchKey.toLowerCase(locale);
        // Read once when the request is made; a change of the setting applies to the next search.
        isFullName = new TaxiSharedPreferences().getBusinessBookerDefaultPhoneEnabled();
    }

    @Override
    public BookingDAO.BookingList loadDataFromNetwork() throws Exception {
        final BookingDAO.BookingList found = new BookingDAO.BookingList();
        if (!searchKey.isEmpty()) {
            for (BookingDAO booking : super.loadDataFromNetwork()) {
                // Bookings without a passenger are never found.
                if (booking.passenger != null && matches(booking.passenger)) {
                    found.add(booking);
                }
            }
        }
        return found;
    }

    private boolean matches(BookingDAO.Passenger passenger) {
        final String name = passenger.name == null ? "" : passenger.name.toLowerCase(locale);
        if (isFullName) {
            return name.equals(searchKey);
        }
        // Everything from the first digit on is the phone part: "rob345" gives letters "rob" and
        // suffix "345"; "ro3b" gives "ro" and "3b".
        final String letters = searchKey.replaceFirst("\\d.*", "");
        return name.startsWith(letters) && passenger.phone != null && passenger.phone.endsWith(searchKey.substring(letters.length()));
    }
}
