/*
 * Holds the booking list shown in the history screen and carries out every action on it. It loads
 * bookings from the local database through the offline spice manager, and refreshes statuses and
 * sends cancellations through the network spice manager. Dialogs, tracking and return fares go
 * through the presenter. Response listeners receive this view model and report results back into
 * it, and each list change is pushed to the update callback so the adapter redraws. Bookings with
 * a cancel request in flight are kept in two lists, cancel-only and cancel-and-delete, so
 * addPendingIntentsToSpice can reattach the matching listener to any request still pending.
 */
package com.alrenix.taxi.history.binding;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.db.model.comparator.BookingStatusAndDateComparator;
import com.alrenix.taxi.history.adapter.IBookingListUpdate;
import com.alrenix.taxi.history.dialog.CancelAction;
import com.alrenix.taxi.history.dialog.CancelAndDeleteAction;
import com.alrenix.taxi.history.presenter.BookingListPresenter;
import com.alrenix.taxi.history.spice.BookingCancelAndDeleteResponseListener;
import com.alrenix.taxi.history.spice.BookingCancelResponseListener;
import com.alrenix.taxi.history.spice.BookingCancelSpiceRequest;
import com.alrenix.taxi.history.spice.BookingStatusResponseListener;
import com.alrenix.taxi.history.spice.BookingStatusSpiceRequest;
import com.alrenix.taxi.history.spice.GetBookingsFromDBResponseListener;
import com.alrenix.taxi.history.spice.GetBookingsFromDBSpiceRequest;
import com.alrenix.taxi.history.spice.GetSpecificBookingsFromDBSpiceRequest;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.timroes.android.listview.EnhancedListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * View model for booking list behavior. All actions taken on booking objects are executed within this
 * view model or contained object view model.
 */
public class BookingAdapterViewModel implements Serializable {

    /**
     * Bookings with a cancel-only request in flight. The same list instance is passed to every
     * BookingCancelResponseListener, so a setter that replaces it does not change what listeners
     * created earlier were given.
     */
    private ArrayList<BookingDAO> cancelBookings = new ArrayList<>();
    private ArrayList<BookingDAO> cancelAndDeleteBookings = new ArrayList<>();

    /**
     * The list the adapter renders; the positions given to getBooking and shouldHaveHeader index
     * into it.
     */
    private BookingDAO.BookingList bookings = new BookingDAO.BookingList();

    private final SpiceManager spiceManager;
    /**
     * Used only for database reads, while spiceManager carries the web service calls.
     */
    private final SpiceManager offlineSpiceManager;

    private final BookingListPresenter bookingListPresenter;

    private IBookingListUpdate bookingListUpdateCallback;

    public BookingAdapterViewModel(SpiceManager spiceManager, SpiceManager offlineSpiceManager,
                                    BookingListPresenter bookingListPresenter, IBookingListUpdate bookingListUpdateCallback) {
        this.spiceManager = spiceManager;
        this.offlineSpiceManager = offlineSpiceManager;
        this.bookingListPresenter = bookingListPresenter;
        this.bookingListUpdateCallback = bookingListUpdateCallback;
    }

    public BookingDAO.BookingList getBookings() {
        return bookings;
    }

    public void setBookings(BookingDAO.BookingList bookings) {
        this.bookings = bookings;
        // The new list is passed to the callback so the adapter binds to it and not to the
        // previous reference.
        bookingListUpdateCallback.onBookingListUpdated(bookings, this);
    }

    public BookingDAO getBooking(int position) {
        return this.bookings.get(position);
    }

    /**
     * With shouldFire false only the flag changes, and nothing redraws until refreshAdapter is
     * called.
     */
    public void setBookingProgress(BookingDAO booking, boolean isInProgress, boolean shouldFire) {
        booking.isInProgress = isInProgress;
        if (shouldFire) {
            refreshAdapter();
        }
    }

    public void sortBookingsByStatusAndDate() {
        // Sorting works in place on the rendered list. shouldHaveHeader compares each booking only
        // with the one before it, so headers group correctly only when bookings of the same status
        // sit next to each other.
        Collections.sort(bookings, new BookingStatusAndDateComparator());
        bookingListUpdateCallback.onBookingListUpdated(bookings, this);
    }

    public void loadBookingFromDB(SwipeRefreshLayout swipe_srl) {
        offlineSpiceManager.execute(new GetBookingsFromDBSpiceRequest(), new GetBookingsFromDBResponseListener(swipe_srl, this));
    }

    public void loadSpecificBookingFromDB(SwipeRefreshLayout swipe_srl, String searchKey, Resources resources) {
        offlineSpiceManager.execute(new GetSpecificBookingsFromDBSpiceRequest(searchKey, resources), new GetBookingsFromDBResponseListener(swipe_srl, this));
    }

    public void refreshBookingsStatus(SwipeRefreshLayout swipe_srl) {
        // ALWAYS_EXPIRED makes the request bypass any cached result. The fixed REQUEST_KEY is what
        // addPendingIntentsToSpice uses to find a status refresh that is still running.
        spiceManager.execute(new BookingStatusSpiceRequest(TaxiBookingService.getInstance(), this.bookings),
                BookingStatusSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED, new BookingStatusResponseListener(swipe_srl, this));
    }

    public void cancelAndDeleteBooking(BookingDAO booking) {
        // The booking is recorded before the request starts so addPendingIntentsToSpice can
        // reattach its listener. The cache key adds the booking id, so cancellations of different
        // bookings stay separate requests.
        cancelAndDeleteBookings.add(booking);
        spiceManager.execute(new BookingCancelSpiceRequest(TaxiBookingService.getInstance(), booking),
                BookingCancelSpiceRequest.REQUEST_KEY + booking.getId(), DurationInMillis.ALWAYS_EXPIRED,
                new BookingCancelAndDeleteResponseListener(booking, this, cancelAndDeleteBookings));
    }

    public void cancelBooking(BookingDAO booking) {
        // Same flow as cancelAndDeleteBooking, but tracked in cancelBookings with a listener that
        // only cancels.
        cancelBookings.add(booking);
        spiceManager.execute(new BookingCancelSpiceRequest(TaxiBookingService.getInstance(), booking),
                BookingCancelSpiceRequest.REQUEST_KEY + booking.getId(), DurationInMillis.ALWAYS_EXPIRED,
                new BookingCancelResponseListener(booking, this, cancelBookings));
    }

    public void cancelBookingWithDialog(BookingDAO booking) {
        bookingListPresenter.showCancelConfirmationDialog(booking, new CancelAction());
    }

    public void selectFirstItemOnListIfBusinessBookerOn() {
        bookingListPresenter.selectFirstItemOnListIfBusinessBookerOn();
    }

    /**
     * Returns an undoable only when a booking that cannot be cancelled and has an id is deleted
     * locally. A cancellable booking opens the confirmation dialog and null is returned. A booking
     * without an id is left as it is and null is returned.
     */
    public EnhancedListView.Undoable removeBooking(BookingDAO booking) {
        EnhancedListView.Undoable undoable = null;
        if (booking.canBeCancelled()) {
            bookingListPresenter.showCancelConfirmationDialog(booking, new CancelAndDeleteAction());
        } else {
            if (booking.getId() != null) {
                // The row is deleted from the database, then dropped from the list, then the
                // adapter is redrawn, and only then is the confirmation shown.
                booking.delete();
                bookings.remove(booking);
                refreshAdapter();
                RoboSandwich.makeText(TaxiApplication.getContext(), R.string.booking_deleted, RoboSandwichStyle.POSITIVE, 0).show();
                undoable = new BookingUndoable(booking);
            }
        }
        return undoable;
    }

    public void addPendingIntentsToSpice(SwipeRefreshLayout swipe_srl) {
        spiceManager.addListenerIfPending(BookingDAO.BookingList.class, BookingStatusSpiceRequest.REQUEST_KEY,
                new BookingStatusResponseListener(swipe_srl, this));

        // Bookings still flagged as in progress are treated as pending cancellations, so their
        // progress state can be cleared once the request finishes. A booking already listed in
        // either list keeps its place there.
        for (BookingDAO booking : this.bookings) {
            if (booking.isInProgress && !cancelBookings.contains(booking) && !cancelAndDeleteBookings.contains(booking)) {
                cancelBookings.add(booking);
            }
        }

        // Each tracked booking gets a listener only if a request under its id-based key is still
        // pending. Listener types follow the list, so a cancel-only booking is never given the
        // deleting listener.
        for (BookingDAO booking : cancelBookings) {
            spiceManager.addListenerIfPending(BookingDAO.class, BookingCancelSpiceRequest.REQUEST_KEY + booking.getId(),
                    new BookingCancelResponseListener(booking, this, cancelBookings));
        }

        for (BookingDAO booking : cancelAndDeleteBookings) {
            spiceManager.addListenerIfPending(BookingDAO.class, BookingCancelSpiceRequest.REQUEST_KEY + booking.getId(),
                    new BookingCancelAndDeleteResponseListener(booking, this, cancelAndDeleteBookings));
        }
    }

    /**
     * A header shows at position 0 and wherever a booking's status differs from the one before it.
     * For statuses [A, A, B], positions 0 and 2 get headers and position 1 does not.
     */
    public boolean shouldHaveHeader(BookingDAO booking, int position) {
        boolean hasHeader;
        if (position > 0) {
            BookingDAO previous = bookings.get(position - 1);
            if (!booking.status.equals(previous.status)) {
                hasHeader = true;
            } else {
                hasHeader = false;
            }
        } else {
            hasHeader = true;
        }
        return hasHeader;
    }

    public ArrayList<BookingDAO> getCancelAndDeleteBookings() {
        return cancelAndDeleteBookings;
    }

    public void setCancelAndDeleteBookings(ArrayList<BookingDAO> cancelAndDeleteBookings) {
        this.cancelAndDeleteBookings = cancelAndDeleteBookings;
    }

    public ArrayList<BookingDAO> getCancelBookings() {
        return cancelBookings;
    }

    public void setCancelBookings(ArrayList<BookingDAO> cancelBookings) {
        this.cancelBookings = cancelBookings;
    }

    public void trackTaxi(BookingDAO booking) {
        bookingListPresenter.trackTaxi(booking);
    }

    protected void refreshActionCallback(BookingDAO booking) {
        bookingListPresenter.refreshActionModeForCurrentView(booking);
    }

    /**
     * Copies and converts booking to proper format. Then sets pickup as dropoff and vice versa.
     */
    public void returnJourney(BookingDAO booking) {
        Booking modelBooking = BookingConverter.convertToModelBooking(booking);
        // The original pickup is held in a local because setFrom overwrites it before setTo needs
        // it.
        Address from = modelBooking.getFrom();

        modelBooking.setFrom(modelBooking.getTo());
        modelBooking.setTo(from);

        bookingListPresenter.bookReturnFare(modelBooking);
    }

    public void refreshAdapter() {
        bookingListUpdateCallback.onBookingListUpdated();
    }

    /**
     * Undo restores a booking only if the list does not already hold it. It saves a new BookingDAO
     * built from the removed one, adds it, and re-sorts; the sort also notifies the callback, so
     * no separate redraw is needed.
     */
    private class BookingUndoable extends EnhancedListView.Undoable {

        private BookingDAO undoBooking;

        private BookingUndoable(BookingDAO booking) {
            this.undoBooking = booking;
        }

        @Override
        public void undo() {
            if(!bookings.contains(undoBooking)) {
                BookingDAO undoneDAO = new BookingDAO(undoBooking);
                undoneDAO.save();
                bookings.add(undoneDAO);
                sortBookingsByStatusAndDate();
            }
        }
    }
}
