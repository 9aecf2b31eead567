/*
 * Runs the contextual action bar for one address. onCreateActionMode inflates the menu, and
 * onPrepareActionMode shows only the actions that would change the address's flags.
 * onActionItemClicked clears pending undos, applies the chosen change through the view model or
 * the address itself, and then closes the mode.
 */
package com.alrenix.taxi.favourite.action_mode;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;

/**
 * Actions on an address of the favourites screen opened from the drawer: add to or remove from
 * favourites, and make it the default pickup or destination.
 */
public class GeneralActionModeCallback implements ActionMode.Callback {

    private final FavouriteAdapterViewModel viewModel;
    private final AddressDAO address;

    public GeneralActionModeCallback(final FavouriteAdapterViewModel viewModel, final AddressDAO address, final View view) {
        this.viewModel = viewModel;
        this.address = address;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        mode.getMenuInflater().inflate(R.menu.favourite_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Add and remove are exclusive, so exactly one favourite item shows; a default item is
        // hidden once the address already has that default.
        menu.findItem(R.id.action_add_favourite).setVisible(!address.isFavourite());
        menu.findItem(R.id.action_remove_favourite).setVisible(address.isFavourite());
        menu.findItem(R.id.action_default_from).setVisible(!address.isDefaultFrom());
        menu.findItem(R.id.action_default_to).setVisible(!address.isDefaultTo());
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // Pending undos would restore the flags changed here.
        viewModel.clearUndoActions();
        switch (item.getItemId()) {
            case R.id.action_add_favourite:
                viewModel.addAddressToFavourites(address);
                break;
            case R.id.action_remove_favourite:
                viewModel.removeAddressFromFavourites(address);
                break;
            // Any other item is treated as a default action: the argument is true for the pickup
            // item and false otherwise, meaning destination.
            default:
                address.makeDefault(item.getItemId() == R.id.action_default_from);
                // makeDefault only writes to the database, so the list is reloaded to show the
                // moved flag.
                viewModel.refreshData();
                break;
        }
        // The mode ends after every item, so each selection allows one action.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
    }
}
