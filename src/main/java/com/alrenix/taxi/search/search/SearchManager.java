/*
 * Routes the search box text either to the geocoder or to the recent and favourite list. It tells
 * a listener when a search begins or ends and whether the cancel button shows. Both public search
 * methods go through one private method, which differs only in whether a toast may be shown.
 */
package com.alrenix.taxi.search.search;

import android.view.View;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.google.android.gms.maps.model.LatLng;

/**
 * Turns the search box text into searches; empty text shows the recent and favourite addresses.
 */
public class SearchManager {

    private final GeocoderManager geocoderManager;
    private final SearchProcessListener listener;

    public SearchManager(GeocoderManager geocoderManager, SearchProcessListener listener) {
        this.geocoderManager = geocoderManager;
        this.listener = listener;
    }

    public void search(String text, LatLng currentLocation, SearchField field) {
        search(text, false);
    }

    public void searchWithToast(String text, LatLng currentLocation, SearchField field) {
        search(text, true);
    }

    public void showRecentAndFavourite() {
        geocoderManager.showRecentAndFavourite();
    }

    /**
     * Text is trimmed before both the emptiness test and the search, e.g. "  " shows the recent
     * list and " Leeds " searches for "Leeds".
     */
    private void search(String text, boolean withToast) {
        if (text.trim().isEmpty()) {
            // ends a search still running; there is nothing to clear
            listener.searchFinished();
            listener.setCancelButtonVisibility(View.INVISIBLE);
            showRecentAndFavourite();
        } else {
            // Reported before the geocoder is asked, so the listener is already in its searching
            // state when any answer arrives.
            listener.searchBegan();
            geocoderManager.search(text.trim(), withToast);
        }
    }

    public interface SearchProcessListener {
        void searchBegan();

        void searchFinished();

        void setCancelButtonVisibility(int visibility);
    }
}
