/*
 * Orders addresses for the favourites list: favourites before the others, then the newer favourite
 * date first, then the higher id first.
 */
package com.alrenix.taxi.db.model.comparator;

import com.alrenix.taxi.db.model.AddressDAO;

import java.util.Comparator;

/**
 * Favourites first, the most recently added at the top; then the other addresses, newest first.
 */
public class FavouriteAddressComparator implements Comparator<AddressDAO> {

    @Override
    public int compare(AddressDAO lhs, AddressDAO rhs) {
        if (lhs.isFavourite() != rhs.isFavourite()) {
            return lhs.isFavourite() ? -1 : 1;
        }
        // If either date is null, both fall back to id order, with the higher id first.
        if (lhs.getAddedToFavouriteDate() != null && rhs.getAddedToFavouriteDate() != null) {
            return rhs.getAddedToFavouriteDate().compareTo(lhs.getAddedToFavouriteDate());
        }
        return Long.compare(id(rhs), id(lhs));
    }

    private static long id(AddressDAO address) {
        // An unsaved address counts as the highest id, so it sorts first.
        return address.getId() == null ? Long.MAX_VALUE : address.getId();
    }
}
