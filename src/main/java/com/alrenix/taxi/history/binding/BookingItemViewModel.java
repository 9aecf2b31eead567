/*
 * Supplies the display values for one row of the standard booking list. Each getter reads the
 * wrapped BookingDAO and returns a display string with "-" for a null field, or a View visibility
 * constant. It shows to and via addresses and applies no masking. Header visibility and track
 * clicks go through the shared BookingAdapterViewModel, whose list the row index refers to.
 */
package com.alrenix.taxi.history.binding;

import android.content.Context;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BookingItemViewModel {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("d MMM h:mma");

    private final BookingAdapterViewModel viewModel;
    private BookingDAO booking;
    private final Context context;

    public BookingItemViewModel(BookingAdapterViewModel viewModel, BookingDAO booking) {
        this.context = TaxiApplication.getContext();
        this.viewModel = viewModel;
        this.booking = booking;
    }

    public String getStatus() {
        return booking.status != null? booking.status : "-";
    }

    public void setStatus(String status) {
       booking.status = status;
    }

    public String getWhen() {
        // The date renders as day, short month and 12-hour time with an AM/PM marker.
        return booking.bookingDate != null? booking.bookingDate.toString(DATE_FORMAT) :  "-";
    }

    public String getFrom() {
        return booking.fromAddress != null? booking.fromAddress.toString() :  "-";
    }

    public String getTo() {
        return booking.toAddress != null? booking.toAddress.toString() :  "-";
    }

    public String getVia() {
        return booking.viaAddress != null? booking.viaAddress.toString() : "-";
    }

    public String getSwipingText() {
        // The swipe label follows canBeCancelled, matching removeBooking, which cancels such
        // bookings and deletes the rest.
        return booking.canBeCancelled() ? context.getString(R.string.cancel_booking)
                : context.getString(R.string.delete_booking);
    }

    public int getProgressBarVisibility() {
        return booking.isInProgress ? View.VISIBLE : View.GONE;
    }

    // if booking is in progress, view should be disabled
    public boolean getIsViewEnabled() {
        return !booking.isInProgress;
    }

    public int getHeaderVisibility(int index) {
        // The index must be this row's position in the shared list, because the header decision
        // compares that position with the booking before it.
        return viewModel.shouldHaveHeader(booking, index) ? View.VISIBLE : View.GONE;
    }

    public int getTrackAllowed(int index) {
        // Returns GONE for every index, so the track control is always hidden.
        return View.GONE;
    }

    /** Enables test tracking for the booking at the given position. */
    public void trackAllowedClick(int index) {
        // The shared list is indexed by position for the tracking flag, then the action mode and
        // the adapter are refreshed so the change shows.
        viewModel.getBooking(index).allowTestTracking();
        viewModel.refreshActionCallback(booking);
        viewModel.refreshAdapter();
    }

    public String getJobId() {
        return "#" + booking.jobNumber;
    }
}
