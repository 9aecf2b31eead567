/*
 * Turns one AddressDAO into the texts and visibility values a favourites row shows, reading
 * strings through the application context. Header visibility is delegated to the parent
 * FavouriteAdapterViewModel, which compares the address with its neighbour in the parent's list.
 */
package com.alrenix.taxi.favourite.binding;

import android.content.res.Resources;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AddressDAO;

/**
 * View model for favourite adapter item
 *
 */
public class FavouriteItemViewModel {

    private AddressDAO addressDAO;
    private final FavouriteAdapterViewModel viewModel;

    public FavouriteItemViewModel(final FavouriteAdapterViewModel viewModel, final AddressDAO addressDAO) {
        this.viewModel = viewModel;
        this.addressDAO = addressDAO;
    }

    public String getStreet() {
        return addressDAO.getStreetName();
    }

    public String getPostCode() {
        return addressDAO.getPostCode();
    }

    public String getHouseNo() {
        return addressDAO.getHouseNo();
    }

    public String getCity() {
        return addressDAO.getTownOrDistrict();
    }

    public String getSeparatorHeader() {
        // Favourite takes precedence over recent, and an address with neither flag gets an empty
        // header text.
        return addressDAO.isFavourite() ? TaxiApplication.getContext().getString(R.string.favourite) : addressDAO.isRecent() ? TaxiApplication.getContext().getString(R.string.recent) : "";
    }

    public int getHeaderVisibility(final int pos) {
        return viewModel.shouldHaveHeader(addressDAO, pos) ? View.VISIBLE : View.GONE;
    }

    public int getDefaultVisibility() {
        // VISIBLE when either default flag is set, otherwise GONE.
        return addressDAO.isDefaultFrom() || addressDAO.isDefaultTo() ? View.VISIBLE : View.GONE;
    }

    public String getDefaultStop() {
        final Resources res = TaxiApplication.getContext().getResources();
        // The text is built as description, then from, separator and to. With both flags set, the
        // separator sits between from and to; with only one flag, it is left out. With neither
        // flag, only the description remains, and getDefaultVisibility hides it.
        final StringBuilder defaultStops = new StringBuilder(res.getString(R.string.default_description));
        if (addressDAO.isDefaultFrom()) {
            defaultStops.append(res.getString(R.string.default_from_description));
        }
        if (addressDAO.isDefaultTo()) {
            if (addressDAO.isDefaultFrom()) {
                defaultStops.append(res.getString(R.string.default_separator_description));
            }
            defaultStops.append(res.getString(R.string.default_to_description));
        }
        return defaultStops.toString();
    }
}
