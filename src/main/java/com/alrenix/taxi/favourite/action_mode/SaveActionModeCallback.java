/*
 * Offers one action for a selected address, added in code rather than from a menu resource;
 * clicking it finishes the mode and passes the address to the fragment's saveAddress.
 */
package com.alrenix.taxi.favourite.action_mode;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;

/**
 * The only action when favourites were opened for a booking field: put the address into it.
 */
public class SaveActionModeCallback implements ActionMode.Callback {

    private final FavouriteListFragment fragment;
    private final AddressDAO address;

    public SaveActionModeCallback(final FavouriteListFragment fragment, final AddressDAO address, final View view) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        menu.add(R.string.use_address).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false tells the framework the menu was not changed, since the single item
        // never varies.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // The mode is finished before saving, so the action bar is gone by the time the fragment
        // handles the address.
        mode.finish();
        fragment.saveAddress(address);
        return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
    }
}
