/*
 * Shows the user's saved favourite addresses in a swipeable list, where a row can be deleted with
 * undo or opened in a contextual action mode. A view model owns the addresses. It is built with
 * the fragment's own SpiceManager and with this fragment as both list listener and undo clearer,
 * and list changes come back through onFacouriteListUpdated into the adapter. When the arguments
 * carry a booking and a search field, saveAddress writes a chosen address into that booking and
 * opens the booking screen with it. The address list survives recreation through the saved
 * instance state.
 */
package com.alrenix.taxi.favourite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.action_mode.GeneralActionModeCallback;
import com.alrenix.taxi.favourite.action_mode.SaveActionModeCallback;
import com.alrenix.taxi.favourite.adapter.FavouriteListAdapater;
import com.alrenix.taxi.favourite.adapter.IFavouriteListUpdate;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;
import com.alrenix.taxi.favourite.fragment.contract.IEnhancedViewClearer;
import com.alrenix.taxi.history.ui.BlockableSwipeRefreshLayout;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.octo.android.robospice.SpiceManager;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

public class FavouriteListFragment extends BasicFragment implements IFavouriteListUpdate, IEnhancedViewClearer {
    /**
     * Bundle key under which onSaveInstanceState stores the current address list; the class name
     * prefix keeps it apart from keys other classes put into the same bundle.
     */
    private static final String FAVOURITES_LIST_PERSISTENCE_KEY = FavouriteListFragment.class.getCanonicalName() + "_bookingListPersistence";
    /**
     * Public tag built from the class name, for identifying this fragment from outside.
     */
    public static final String FAVOURITE_LIST_TAG = FavouriteListFragment.class.getCanonicalName() + "_tag";
    /**
     * Bound to OfflineSpiceService and only active between start in onAttach and shouldStop in
     * onDetach.
     */
    private final SpiceManager spiceManager = new SpiceManager(OfflineSpiceService.class);
    /**
     * Declared after spiceManager so this field initializer receives an already constructed
     * manager; the fragment is passed twice, once as list update listener and once as undo
     * clearer.
     */
    private final FavouriteAdapterViewModel viewModel = new FavouriteAdapterViewModel(spiceManager, this, this);
    private FavouriteListAdapater adapater;
    protected BlockableSwipeRefreshLayout swipeRefreshLayout;
    protected EnhancedListView favouritesElv;
    /**
     * Action mode of the last tapped row, kept so it can be finished when a row is swiped or the
     * fragment pauses.
     */
    private ActionMode actionMode;
    /**
     * These three are set only from the fragment arguments; without arguments they stay null or
     * false, which makes onFavouriteClick pick the general action mode.
     */
    private SearchField searchField;
    private Booking booking;
    private boolean isDetailsVisible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list view injected in onCreateView gets its callbacks and adapter here, before
        // restored addresses and arguments are applied.
        setupListView();
        if (savedInstanceState != null) {
            restoreViewState(savedInstanceState);
        }
        // Arguments are read on every creation, including recreation, so booking and search field
        // do not depend on saved state.
        fetchNeededArguments(getArguments());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourite_list, container, false);
        ButterKnife.inject(this, v);
        swipeRefreshLayout.setEnabled(false);
        // Loading starts whenever the view is created, even when a saved list is restored
        // afterwards in onActivityCreated.
        viewModel.loadFavouritesFromDB();
        return v;
    }

    private void fetchNeededArguments(Bundle arguments) {
        if (arguments != null) {
            booking = arguments.getParcelable(Booking.BOOKING_PERSISTENCE_KEY);
            isDetailsVisible = arguments.getBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY);
            // A missing key makes fromString throw a NullPointerException.
            searchField = SearchField.fromString(arguments.getString(SearchField.FIELD_KEY));
        }
    }

    private void setupListView() {
        // Starting a swipe closes any open action mode so it cannot act on a row being dismissed;
        // the swipe itself is always allowed.
        favouritesElv.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback() {
            @Override
            public boolean onShouldSwipe(EnhancedListView enhancedListView, int position) {
                hideActionMode();
                return true;
            }
        });
        favouritesElv.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                // The view model removes the address at the dismissed position and returns the
                // Undoable that the list view can later roll back.
                return viewModel.removeAddress(viewModel.getAddress(position));
            }
        });
        // The multi-level popup keeps several dismissals undoable; swipes go only toward the end
        // edge, and only the swiping_layout_fl child of a row moves.
        favouritesElv.setUndoStyle(EnhancedListView.UndoStyle.MULTILEVEL_POPUP);
        favouritesElv.enableSwipeToDismiss();
        favouritesElv.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        favouritesElv.setSwipingLayout(R.id.swiping_layout_fl);
        // The adapter starts empty; onFacouriteListUpdated later hands it the address list.
        adapater = new FavouriteListAdapater(getActivity());
        favouritesElv.setAdapter(adapater);
    }

    private void hideActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    protected void onFavouriteClick(View view, int position) {
        AddressDAO address = viewModel.getAddress(position);
        ActionMode.Callback callback;
        // With both a booking and a search field the fragment was opened to choose an address, so
        // the save callback gets this fragment; otherwise the general callback works through the
        // view model.
        if (searchField != null && booking != null) {
            callback = new SaveActionModeCallback(this, address, view);
        } else {
            callback = new GeneralActionModeCallback(viewModel, address, view);
        }
        actionMode = favouritesElv.startActionModeForChild(view, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // restoreViewState casts this value back to ArrayList<AddressDAO> and wraps it in a new
        // AddressList.
        outState.putSerializable(FAVOURITES_LIST_PERSISTENCE_KEY, viewModel.getAddresses());
    }

    private void restoreViewState(Bundle savedInstanceState) {
        AddressDAO.AddressList persistedAddressList = new AddressDAO.AddressList((ArrayList<AddressDAO>) savedInstanceState.getSerializable(FAVOURITES_LIST_PERSISTENCE_KEY));
        viewModel.setAddresses(persistedAddressList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing here means a resumed list never shows a leftover contextual bar.
        hideActionMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests still running from before the fragment was stopped get their listener again
        // here.
        viewModel.addPendingIntentsToSpice();
    }

    @Override
    public void onDetach() {
        spiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        spiceManager.start(getActivity());
    }

    @Override
    public void clearUndoActions() {
        // Drops all pending undo entries, so addresses dismissed so far can no longer be restored.
        favouritesElv.discardUndo();
    }

    /**
     * Needs booking and searchField from the arguments; without them the first line throws a
     * NullPointerException. The host activity must implement IOpenFragment, and the new
     * BookingFragment gets the updated booking and the details flag it was opened with.
     */
    public void saveAddress(AddressDAO address) {
        booking.setAddressField(searchField, AddressUtils.convertAddressDAOToModelAddress(address));

        Bundle args = new Bundle();
        args.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        args.putBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(
                new BookingFragment(),
                args,
                BookingFragment.BOOKING_TAG);
    }

    @Override
    public void onFacouriteListUpdated(AddressDAO.AddressList addresses, FavouriteAdapterViewModel adapterViewModel) {
        // Full replacement: the adapter takes the new list and view model and redraws.
        adapater.setAddressList(addresses, adapterViewModel);
    }

    @Override
    public void onFacouriteListUpdated() {
        // The content changed in place, so only a redraw is needed.
        adapater.notifyDataSetChanged();
    }
}
