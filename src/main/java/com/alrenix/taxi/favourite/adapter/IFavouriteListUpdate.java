/*
 * Callback that FavouriteAdapterViewModel invokes with its newly sorted address list and itself
 * after each change; the no-argument form carries no data.
 */
package com.alrenix.taxi.favourite.adapter;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;

public interface IFavouriteListUpdate {

    public void onFacouriteListUpdated();

    public void onFacouriteListUpdated(final AddressDAO.AddressList addresses, final FavouriteAdapterViewModel favouriteAdapterViewModel);
}
