/*
 * Keeps the favourites screen's address list and applies user actions to it. Loading runs
 * FavouriteSpiceRequest through the SpiceManager with a FavouriteSpiceListener built on this
 * model. setAddresses stores a list, sorts it with FavouriteAddressComparator and hands the list
 * and this model to the IFavouriteListUpdate callback. Removals change the AddressDAO flags, save
 * them and re-sort in memory, while an addition saves and then reloads from the database.
 * shouldHaveHeader reads the same sorted list, so header placement follows the comparator's order.
 */
package com.alrenix.taxi.favourite.binding;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.comparator.FavouriteAddressComparator;
import com.alrenix.taxi.favourite.adapter.IFavouriteListUpdate;
import com.alrenix.taxi.favourite.contract.RefreshableModel;
import com.alrenix.taxi.favourite.fragment.contract.IEnhancedViewClearer;
import com.alrenix.taxi.favourite.spice.listener.FavouriteSpiceListener;
import com.alrenix.taxi.favourite.spice.request.FavouriteSpiceRequest;
import com.alrenix.taxi.favourite.undoable.AddressFavouriteUndoable;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.timroes.android.listview.EnhancedListView;

import java.io.Serializable;
import java.util.Collections;

import org.joda.time.DateTime;

/**
 * Parent view model for fav list screen, this model is after each action (removal, undo) and init notifies change listener to update UI
 *
 */
public class FavouriteAdapterViewModel implements RefreshableModel, Serializable {

    private static final String ADDRESSES = "addresses";

    /**
     * Starts as an empty list rather than null, so sorting and the callback work before the first
     * load.
     */
    private AddressDAO.AddressList addresses = new AddressDAO.AddressList();
    private final SpiceManager spiceManager;
    private final IEnhancedViewClearer enhancedUndoClearer;
    private IFavouriteListUpdate favouriteListUpdateCallback;

    /**
     * Constructor
     *
     * @param spiceManager          instance of SpiceManager
     * @param enhancedUndoClearer   owner of ListView with undo function
     * @param favouriteListUpdate   listener for changes in content to update
     */
    public FavouriteAdapterViewModel(final SpiceManager spiceManager,
                                     final IEnhancedViewClearer enhancedUndoClearer,
                                     final IFavouriteListUpdate favouriteListUpdate) {
        this.spiceManager = spiceManager;
        this.enhancedUndoClearer = enhancedUndoClearer;
        this.favouriteListUpdateCallback = favouriteListUpdate;
    }

    public AddressDAO.AddressList getAddresses() {
        return addresses;
    }

    public void setAddresses(AddressDAO.AddressList addresses) {
        this.addresses = addresses;
        sortDataAndFireChange();
    }

    public AddressDAO getAddress(final int pos) {
        return addresses.get(pos);
    }

    public void loadFavouritesFromDB() {
        // ALWAYS_EXPIRED treats any cached result under CACHE_KEY as stale, so each call runs the
        // request instead of reading the cache.
        spiceManager.execute(new FavouriteSpiceRequest(), FavouriteSpiceRequest.CACHE_KEY, DurationInMillis.ALWAYS_EXPIRED, new FavouriteSpiceListener(this));
    }

    /**
     * Only clears the favourite flag and date. The address stays in the list and is re-sorted,
     * which can move it under a different header.
     */
    public void removeAddressFromFavourites(final AddressDAO address) {
        removeFromFavourites(address);
        sortDataAndFireChange();
    }

    public EnhancedListView.Undoable removeAddress(final AddressDAO address) {
        // The undoable is created before any flag is cleared. After that the address loses its
        // recent, favourite and both default flags, is saved, and is taken out of the in-memory
        // list.
        final AddressFavouriteUndoable undoable = new AddressFavouriteUndoable(address, this);
        removeFromRecent(address);
        removeFromFavourites(address);
        address.setIsDefaultTo(false);
        address.setIsDefaultFrom(false);
        address.save();
        // List.remove matches by equals; if nothing matches, the list is only re-sorted.
        addresses.remove(address);
        sortDataAndFireChange();
        return undoable;
    }

    private void removeFromFavourites(final AddressDAO address) {
        address.setIsFavourite(false);
        address.setAddedToFavouriteDate(null);
        address.save();
    }

    private void removeFromRecent(final AddressDAO address) {
        address.setIsRecent(false);
        address.save();
    }

    /**
     * Unlike removal, this leaves the in-memory list untouched; refreshData reloads it from the
     * database, so the address shows up only after that load.
     */
    public void addAddressToFavourites(final AddressDAO address) {
        address.setIsFavourite(true);
        address.setAddedToFavouriteDate(DateTime.now());
        address.save();
        refreshData();
    }

    public void addPendingIntentsToSpice() {
        // Attaches a listener to a request still pending under CACHE_KEY without starting a new
        // request.
        spiceManager.addListenerIfPending(AddressDAO.AddressList.class, FavouriteSpiceRequest.CACHE_KEY, new FavouriteSpiceListener(this));
    }

    /**
     * A header goes on the first row and wherever the favourite flag differs from the row above.
     * For example, flags [true, true, false] give headers at positions 0 and 2. pos indexes this
     * model's list, so it must match the order the adapter displays.
     */
    public boolean shouldHaveHeader(final AddressDAO address, final int pos) {
        boolean haveHeader = true;
        if (pos > 0) {
            final AddressDAO previous = addresses.get(pos - 1);
            haveHeader = address.isFavourite() != previous.isFavourite();
        }
        return haveHeader;
    }

    public void sortDataAndFireChange() {
        // Sorts in place, so anyone holding this same list object sees the new order.
        Collections.sort(addresses, new FavouriteAddressComparator());
        favouriteListUpdateCallback.onFacouriteListUpdated(addresses, this);
    }

    @Override
    public void refreshData() {
        loadFavouritesFromDB();
    }

    public void clearUndoActions() {
        // Delegates to the owner of the list view so that pending undo actions are dropped.
        enhancedUndoClearer.clearUndoActions();
    }
}
