/*
 * Copies an address's favourite, recent, default-from and default-to flags and its favourite date
 * when built, so that undo can write all five back, save the address and make the model reload its
 * data. The snapshot has to be taken before those flags change, because the constructor reads them
 * from the live object.
 */
package com.alrenix.taxi.favourite.undoable;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.contract.RefreshableModel;

import de.timroes.android.listview.EnhancedListView;

import org.joda.time.DateTime;

/**
 * Remembers the flags an address had before it was removed from the list, and puts them back on
 * undo.
 */
public class AddressFavouriteUndoable extends EnhancedListView.Undoable {

    private final AddressDAO address;
    private final RefreshableModel model;
    private final boolean isFavourite;
    private final boolean isRecent;
    private final boolean isDefaultFrom;
    private final boolean isDefaultTo;
    private final DateTime addedToFavouriteDate;

    public AddressFavouriteUndoable(final AddressDAO address, final RefreshableModel model) {
        this.address = address;
        this.model = model;
        isFavourite = address.isFavourite();
        isRecent = address.isRecent();
        isDefaultFrom = address.isDefaultFrom();
        isDefaultTo = address.isDefaultTo();
        addedToFavouriteDate = address.getAddedToFavouriteDate();
    }

    @Override
    public void undo() {
        address.setIsFavourite(isFavourite);
        address.setIsRecent(isRecent);
        address.setIsDefaultFrom(isDefaultFrom);
        address.setIsDefaultTo(isDefaultTo);
        address.setAddedToFavouriteDate(addedToFavouriteDate);
        // Saved before the refresh, so the reloaded data already holds the restored flags.
        address.save();
        model.refreshData();
    }
}
