package com.alrenix.taxi.favourite.spice.listener;

import android.util.Log;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Hands the addresses read from the database to the view model; on failure the list stays as it
 * is.
 */
public class FavouriteSpiceListener implements RequestListener<AddressDAO.AddressList> {

    private final FavouriteAdapterViewModel viewModel;

    public FavouriteSpiceListener(final FavouriteAdapterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onRequestSuccess(final AddressDAO.AddressList addresses) {
        viewModel.setAddresses(addresses);
    }

    @Override
    public void onRequestFailure(final SpiceException e) {
        // The failure is only logged. The user sees no error, and the previous list stays on
        // screen.
        Log.e(FavouriteSpiceListener.class.getSimpleName(), "Loading favourites failed", e);
    }
}
