/*
 * Drives the booking history list. It builds a BookingAdapterViewModel that is given two RoboSpice
 * managers, chooses an adapter by business-booker mode, and wires swipe-to-dismiss,
 * pull-to-refresh and the contextual action mode. List updates and search text come back to it
 * through its two callback interfaces. The fragment calls start, sets the list and refresh views,
 * then calls initViews before anything else, because setupListView creates viewModel and the
 * adapter. In business-booker mode bookings are found by a search key from
 * SearchUsersBookingsDialog; otherwise all bookings load from the database. The key and the three
 * booking lists are saved to and restored from the fragment's bundle.
 */
package com.alrenix.taxi.history.presenter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.IOpenDrawer;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.actionmode.BookingListActionModeCallback;
import com.alrenix.taxi.history.adapter.BookingListAdapter;
import com.alrenix.taxi.history.adapter.BusinessBookingListAdapter;
import com.alrenix.taxi.history.adapter.IBookingListUpdate;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.alrenix.taxi.history.dialog.CancelConfirmationDialog;
import com.alrenix.taxi.history.dialog.IConfirmedAction;
import com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

public class BookingListPresenter implements IBookingListUpdate, SearchUsersBookingsDialog.SearchUsersBookingListener {

    private static final String BOOKING_LIST_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_bookingListPersistence";
    private static final String CANCEL_BOOKINGS_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_cancelBookingsListPersistence";
    private static final String CANCEL_AND_DELETE_BOOKINGS_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_cancelPAndDeleteBookingsListPersistence";
    /**
     * Public so callers can put a search key into the fragment arguments that choseAppMode reads.
     */
    public static final String SEARCH_KEY_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_searchKeyPersistence";

    private final Context context;
    private final FragmentManager fragmentManager;
    private EnhancedListView enhancedListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BookingAdapterViewModel viewModel;

    /**
     * Only the adapter for the mode seen in setupListView is created and the other stays null; the
     * update callbacks choose by the mode read at call time.
     */
    private BookingListAdapter normalAdapter;
    private BusinessBookingListAdapter businessAdapter;

    /**
     * The last action mode started; hideActionMode finishes it.
     */
    private ActionMode actionMode;
    private BookingListActionModeCallback actionModeCallback;

    private final IOpenFragment openFragmentCallback;
    private final IOpenDrawer openDrawerCallback;

    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    /**
     * One manager runs on the uncached service and one on the offline service; both start in start
     * and stop in stop.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private final SpiceManager offlineSpiceManager = new SpiceManager(OfflineSpiceService.class);

    /**
     * Null until search runs or a saved value is restored; search stores "" in place of null.
     */
    private String searchKey;

    public BookingListPresenter(final Context context, final FragmentManager fragmentManager, final IOpenFragment openFragmentCallback, final IOpenDrawer openDrawerCallback) {
        this.openFragmentCallback = openFragmentCallback;
        this.openDrawerCallback = openDrawerCallback;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setEnhancedListView(final EnhancedListView enhancedListView) {
        this.enhancedListView = enhancedListView;
    }

    public void setSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void initViews() {
        setupListView();
    }

    @SuppressWarnings("deprecation")
    private void setupListView() {
        viewModel = new BookingAdapterViewModel(spiceManager, offlineSpiceManager, this, this);

        enhancedListView.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback() {

            @Override
            public boolean onShouldSwipe(EnhancedListView enhancedListView, int position) {
                hideActionMode();
                return true;
            }
        });

        enhancedListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {

            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {

                EnhancedListView.Undoable undoable = null;
                final BookingDAO bookingDAO = viewModel.getBooking(position);

                // A cancellable booking goes to the cancel dialog and returns no undoable, so no
                // undo popup appears; any other booking is removed and its undo action is returned
                // to the list view.
                if (bookingDAO.canBeCancelled()) {
                    viewModel.cancelBookingWithDialog(bookingDAO);
                } else {
                    // return undo action
                    undoable = viewModel.removeBooking(bookingDAO);
                }

                return undoable;
            }
        });
        // The multilevel popup lets several dismissals in a row be undone.
        enhancedListView.setUndoStyle(EnhancedListView.UndoStyle.MULTILEVEL_POPUP);
        enhancedListView.enableSwipeToDismiss();
        // Rows swipe only toward the end edge, and only the swiping_layout_fl part of each row
        // moves.
        enhancedListView.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        enhancedListView.setSwipingLayout(R.id.swiping_layout_fl);

        if (isBusinessBookerEnabled()) {
            businessAdapter = new BusinessBookingListAdapter(context);
            enhancedListView.setAdapter(businessAdapter);
        } else {
            normalAdapter = new BookingListAdapter(context);
            enhancedListView.setAdapter(normalAdapter);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3,
                R.color.refresh_color_4);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                hideActionMode();

                // discard enhanced list view undo if refresh is triggered
                enhancedListView.discardUndo();

                // A pull reruns the current search in business-booker mode, or reloads every
                // booking from the database otherwise.
                refreshBookingsOnStart();
            }
        });
    }

    public void handlePendingIntents() {
        // Called from onResume.
        viewModel.addPendingIntentsToSpice(swipeRefreshLayout);
    }

    public void stop() {
        spiceManager.shouldStop();
        offlineSpiceManager.shouldStop();
    }

    public void start() {
        spiceManager.start(context);
        offlineSpiceManager.start(context);
    }

    public void saveInstanceState(final Bundle outState) {
        // The view model's lists are stored as serializable values; restoreInstanceState casts
        // them back to ArrayList<BookingDAO>.
        outState.putSerializable(BOOKING_LIST_PERSISTENCE_KEY, viewModel.getBookings());
        outState.putSerializable(CANCEL_BOOKINGS_PERSISTENCE_KEY, viewModel.getCancelBookings());
        outState.putSerializable(CANCEL_AND_DELETE_BOOKINGS_PERSISTENCE_KEY, viewModel.getCancelAndDeleteBookings());
        outState.putString(SEARCH_KEY_PERSISTENCE_KEY, searchKey);
    }

    @SuppressWarnings("unchecked")
    public void restoreInstanceState(final Bundle savedInstanceState) {
        viewModel.setBookings(new BookingDAO.BookingList((ArrayList<BookingDAO>) savedInstanceState.getSerializable(BOOKING_LIST_PERSISTENCE_KEY)));

        viewModel.setCancelBookings((ArrayList<BookingDAO>) savedInstanceState.getSerializable(CANCEL_BOOKINGS_PERSISTENCE_KEY));
        viewModel.setCancelAndDeleteBookings((ArrayList<BookingDAO>) savedInstanceState.getSerializable(CANCEL_AND_DELETE_BOOKINGS_PERSISTENCE_KEY));

        // Stays null if no search had run before the state was saved.
        searchKey = savedInstanceState.getString(SEARCH_KEY_PERSISTENCE_KEY);

        // A search dialog restored with the activity reports to this presenter again.
        SearchUsersBookingsDialog dialog = (SearchUsersBookingsDialog) fragmentManager.findFragmentByTag(SearchUsersBookingsDialog.SEARCH_USERS_BOOKING_DIALOG_TAG);
        if (dialog != null) {
            dialog.setListener(this);
        }
    }

    public void selectFirstItemOnListIfBusinessBookerOn() {
        // simulate auto selection on the first item on the list if we are in business booker mode
        if (isBusinessBookerEnabled()) {
            // Row 0 is checked only to decide whether to post; the posted click reads row 0 again
            // when it runs.
            @SuppressLint("InflateParams") final View firstRow = enhancedListView.getChildAt(0);

            if (firstRow != null) {
                final Handler handler = new Handler();

                // The Handler is bound to the calling thread's looper. After 200 ms the click goes
                // through the list's item listener to onBookingClicked with position 0.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        enhancedListView.performItemClick(enhancedListView.getChildAt(0), 0, 0);
                    }
                }, 200);
            }
        }
    }

    public void showCancelConfirmationDialog(final BookingDAO bookingDAO, final IConfirmedAction confirmedAction) {
        final CancelConfirmationDialog cancelConfirmationDialog = new CancelConfirmationDialog();
        // The arguments are set before show, so the dialog has the view model, booking and
        // confirmed action when it appears.
        cancelConfirmationDialog.setStartArguments(viewModel, bookingDAO, confirmedAction);
        cancelConfirmationDialog.show(fragmentManager, CancelConfirmationDialog.CANCEL_CONFIRMATION_DIALOG_TAG);
    }

    public void onBookingClicked(final View view, final int position) {
        final BookingDAO bookingDAO = viewModel.getBooking(position);

        // Clicks are ignored during a refresh or on a booking in progress. Otherwise the action
        // mode opens unless one is already open for the same booking: clicking that booking again
        // does nothing, while clicking another booking opens a new one.
        if (!swipeRefreshLayout.isRefreshing() && !bookingDAO.isInProgress) {
            if (actionModeCallback == null || !actionModeCallback.isTheSame(bookingDAO) || !actionModeCallback.isActionModeOpen()) {
                showActionMode(view, bookingDAO);
            }
        }
    }

    public void refreshActionModeForCurrentView(final BookingDAO bookingDAO) {
        // Button visibility is updated only when the open action mode belongs to this booking.
        if (actionModeCallback != null && actionModeCallback.isActionModeOpen() && actionModeCallback.isTheSame(bookingDAO)) {
            actionModeCallback.updateButtonsVisibility();
        }
    }

    private void refreshBookingsOnStart() {
        if (isBusinessBookerEnabled()) {
            // With a null key, search stores "" and runs the search with it.
            search(searchKey);
        } else {
            viewModel.loadBookingFromDB(swipeRefreshLayout);
        }
    }

    public void hideActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @SuppressLint("InflateParams")
    private void showActionMode(final View view, final BookingDAO bookingDAO) {
        // Each opening builds a new callback bound to the booking, its row and the current
        // application mode.
        actionModeCallback = new BookingListActionModeCallback(viewModel, bookingDAO, view, getApplicationMode());
        actionMode = enhancedListView.startActionModeForChild(view, actionModeCallback);
        actionMode = enhancedListView.startActionMode(actionModeCallback);
    }

    public void trackTaxi(final BookingDAO bookingDAO) {
        // The current search key is passed to the track screen along with the booking.
        final Fragment newFragment = TrackFragment.newInstance(bookingDAO, searchKey);
        openFragmentCallback.openFragmentWithBundle(newFragment, newFragment.getArguments(), TrackFragment.TRACK_TAG);
    }

    public void bookReturnFare(final Booking modelBooking) {
        final Bundle bundle = new Bundle();
        // The booking is handed to the drawer's detailed-booking entry under
        // Booking.BOOKING_PERSISTENCE_KEY.
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, modelBooking);
        openDrawerCallback.openDrawerItemByBookingType(BookingMode.DETAILED, bundle);
    }

    /*
     * search callback from dialog
     */
    @Override
    public void search(final String search) {
        // Null from a caller becomes "", so searchKey is never null after a search.
        this.searchKey = search == null ? "" : search;
        viewModel.loadSpecificBookingFromDB(swipeRefreshLayout, searchKey, context.getResources());
    }

    /*
     * adapter callbacks
     */

    @Override
    public void onBookingListUpdated(final BookingDAO.BookingList bookingList, final BookingAdapterViewModel bookingAdapterViewModel) {
        if (isBusinessBookerEnabled()) {
            // Gives the adapter a whole new list, whereas the no-argument variant below only
            // redraws the current list.
            businessAdapter.setBookingList(bookingList, bookingAdapterViewModel);
        } else {
            normalAdapter.setBookingList(bookingList, bookingAdapterViewModel);
        }
    }

    @Override
    public void onBookingListUpdated() {
        if (isBusinessBookerEnabled()) {
            businessAdapter.notifyDataSetChanged();
        } else {
            normalAdapter.notifyDataSetChanged();
        }
    }

    public boolean isBusinessBookerEnabled() {
        // Read from preferences on every call, so callers see the current mode.
        return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
    }

    private ApplicationMode getApplicationMode() {
        return taxiSharedPreferences.getApplicationMode();
    }

    /**
     * In business-booker mode, a non-empty key in the bundle runs a search at once; an empty key,
     * a missing key or no bundle opens the search dialog. In any other mode, all bookings load
     * from the database.
     */
    public void choseAppMode(final Bundle bundle) {
        if (isBusinessBookerEnabled()) {
            // restore the searchKey from the given bundle if it holds one
            if (bundle != null && bundle.containsKey(SEARCH_KEY_PERSISTENCE_KEY)) {
                // The default "" is returned when the stored value is null, so the emptiness check
                // below covers that case too.
                searchKey = bundle.getString(SEARCH_KEY_PERSISTENCE_KEY, "");

                // here we have value so we make a force search
                if (!TextUtils.isEmpty(searchKey)) {
                    search(searchKey);
                } else {
                    // if we don't have value we just show the dialog
                    DialogFactory.showSearchUsersBookingsDialog(this, fragmentManager);
                }
            } else {
                DialogFactory.showSearchUsersBookingsDialog(this, fragmentManager);
            }
        } else {
            viewModel.loadBookingFromDB(swipeRefreshLayout);
        }
    }
}
