/*
 * Supplies the display values for one row of the business booker list. Each getter reads the
 * wrapped BookingDAO and returns a string, or a View visibility constant, with "-" where a value
 * is null. The passenger name and phone are partly masked. Header visibility and track clicks are
 * delegated to the shared BookingAdapterViewModel, which owns the list positions.
 */
package com.alrenix.taxi.history.binding;

import android.content.Context;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BookingItemBusinessBookerViewModel {

    /**
     * How many characters of a name or phone stay readable next to the mask.
     */
    private static final int NUMBER_OF_LETTERS_TO_SHOW = 3;
    private static final String MASK = "******";
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("d MMM h:mma");

    private final Context context;
    private final BookingAdapterViewModel viewModel;
    private BookingDAO booking;

    public BookingItemBusinessBookerViewModel(BookingAdapterViewModel viewModel, BookingDAO booking) {
        this.context = TaxiApplication.getContext();
        this.viewModel = viewModel;
        this.booking = booking;
    }

    public String getStatus() {
        return booking.status != null ? booking.status : "-";
    }

    public void setStatus(String status) {
       booking.status = status;
    }

    public String getWhen() {
        return booking.bookingDate != null? booking.bookingDate.toString(DATE_FORMAT) :  "-";
    }

    public String getFrom() {
        return booking.fromAddress != null ? booking.fromAddress.toString() : "-";
    }

    public String getName() {
        return booking.passenger != null && booking.passenger.name != null ?
                addStarsAfter3Letters(booking.passenger.name) : "-";
    }

    public String getPhone() {
        return booking.passenger != null && booking.passenger.phone != null ?
                addStarsBefore3Letters(booking.passenger.phone)  : "-";
    }

    public String getSwipingText() {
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
        return viewModel.shouldHaveHeader(booking, index) ? View.VISIBLE : View.GONE;
    }

    /**
     * Returns GONE for every index, so the track control is always hidden.
     */
    public int getTrackAllowed(int index) {
        return View.GONE;
    }

    /** Enables test tracking for the booking at the given position. */
    public void trackAllowedClick(int index) {
        // The index picks the booking from the shared list, while the action-mode refresh is given
        // this row's booking. The adapter is then redrawn so the change shows.
        viewModel.getBooking(index).allowTestTracking();
        viewModel.refreshActionCallback(booking);
        viewModel.refreshAdapter();
    }

    public String getJobId() {
        return "#" + booking.jobNumber;
    }

    /**  Returns the first 3 letters followed by the mask */
    private String addStarsAfter3Letters(String text) {
        StringBuilder sb = new StringBuilder();
        // A text shorter than three characters is kept whole, so "Al" becomes "Al******".
        if(text.length() < NUMBER_OF_LETTERS_TO_SHOW) {
            sb.append(text).append(MASK);
        } else {
            // The whole text is appended, then everything from index 3 to the end is deleted, so
            // "Alexander" becomes "Ale******".
            sb.append(text).delete(NUMBER_OF_LETTERS_TO_SHOW, sb.length());
            sb.append(MASK);
        }
        return sb.toString();
    }

    /**  Returns the mask followed by the last 3 letters */
    private String addStarsBefore3Letters(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        int len = sb.length();
        // Only text longer than three characters is trimmed, keeping the last three. "07700123456"
        // becomes "******456", while "12" stays whole and becomes "******12".
        if(len > NUMBER_OF_LETTERS_TO_SHOW) {
            sb.delete(0, len - NUMBER_OF_LETTERS_TO_SHOW);
        }
        sb.insert(0, MASK);
        return sb.toString();
    }

}
