/*
 * A RoboSpice request whose loadDataFromNetwork reads the favourite, recent and default addresses
 * from the local database rather than the network.
 */
package com.alrenix.taxi.favourite.spice.request;

import com.alrenix.taxi.db.model.AddressDAO;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Reads the addresses the favourites screen lists from the database.
 */
public class FavouriteSpiceRequest extends SpiceRequest<AddressDAO.AddressList> {

    /**
     * Built from the class's canonical name, so the key is the same on every run.
     */
    public static final String CACHE_KEY = FavouriteSpiceRequest.class.getCanonicalName() + "_cacheKey";

    public FavouriteSpiceRequest() {
        super(AddressDAO.AddressList.class);
    }

    @Override
    public AddressDAO.AddressList loadDataFromNetwork() throws Exception {
        return AddressDAO.getFavouritesAndRecents();
    }
}
