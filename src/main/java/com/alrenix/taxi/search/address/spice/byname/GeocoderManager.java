/*
 * Each search raises searchId, clears the shared hints list and sends three requests: geocoder and
 * places on the online manager, and stored addresses on the offline one. showRecentAndFavourite
 * sends only the stored one. Each answer reaches a HintsListener that holds the searchId it was
 * created with, so answers from a superseded search are dropped. Accepted hints are appended to
 * one list, and the whole list goes to the adapter each time, so rows show in the order the
 * answers arrive. The feedback manager counts finished sources, and only searches started with
 * reportFinish notify the search process listener.
 */
package com.alrenix.taxi.search.address.spice.byname;

import android.app.Activity;
import android.location.Address;

import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.util.BoundingBox;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.search.SearchManager;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches addresses by name in the geocoder (within the service area), among the places and among
 * the stored addresses, and fills the hints adapter as the answers come in. Answers of an older search are
 * dropped, as are hints the field's out-of-bounds validator refuses.
 */
public class GeocoderManager {

    private final SpiceManager spiceManager;
    private final SpiceManager offlineSpiceManager;
    private final HintsAdapter adapter;
    private final SearchManager.SearchProcessListener searchProcessListener;
    private final SearchFeedbackManager feedbackManager;
    private final Validator outOfBoundsValidator;
    private final BoundingBox serviceArea;
    /**
     * Hints of the current search only. It is emptied in start and shared by every listener of
     * that search.
     */
    private final List<SearchHintEntity> hints = new ArrayList<SearchHintEntity>();
    /**
     * Raised by one in start. A listener whose id differs belongs to an older search and is
     * ignored.
     */
    private int searchId;
    /**
     * Set per search in start. It is false for the recent and favourite list, so that list never
     * reports a finished search.
     */
    private boolean reportFinish;

    public GeocoderManager(SpiceManager spiceManager, SpiceManager offlineSpiceManager, Activity activity,
            HintsAdapter adapter, SearchManager.SearchProcessListener searchProcessListener,
            SearchFeedbackManager.ISearchFeedback searchFeedback, Validator outOfBoundsValidator) {
        this.spiceManager = spiceManager;
        this.offlineSpiceManager = offlineSpiceManager;
        this.adapter = adapter;
        this.searchProcessListener = searchProcessListener;
        this.feedbackManager = new SearchFeedbackManager(searchFeedback);
        this.outOfBoundsValidator = outOfBoundsValidator;
        // Computed once here, so the box uses the resource values read at construction. For
        // example, a radius of 8000 m gives about 0.072 degrees of latitude each way.
        this.serviceArea = GeoMathUtil.getBoundingBox(GeoMathUtil.getServiceAreaCenter(),
                GeoMathUtil.getServiceAreaRadius());
    }

    public void search(String query, boolean withToast) {
        // 3 is the number of requests sent below. It must stay equal to that number so the
        // feedback manager can tell when the last source has answered.
        start(3, withToast, true);
        // start has already raised searchId, so all three listeners are created with this search's
        // id.
        spiceManager.execute(new GeocoderByNameSpiceRequest(query, serviceArea), new HintsListener(searchId));
        spiceManager.execute(new PlacesHintsSpiceRequest(query), new HintsListener(searchId));
        offlineSpiceManager.execute(new StoredAddressHintsSpiceRequest(query), new HintsListener(searchId));
    }

    public void showRecentAndFavourite() {
        // One source, no toast, and the search process listener is not notified.
        start(1, false, false);
        offlineSpiceManager.execute(new StoredAddressHintsSpiceRequest(null), new HintsListener(searchId));
    }

    /**
     * Must run before any execute call, because each HintsListener captures searchId when it is
     * constructed.
     */
    private void start(int sources, boolean withToast, boolean reportFinish) {
        searchId++;
        hints.clear();
        this.reportFinish = reportFinish;
        feedbackManager.searchStarted(sources, withToast);
    }

    private boolean isInBounds(LatLng location) {
        // The validator takes an Address, so the hint's point is wrapped in an otherwise empty
        // one.
        Address address = new Address(Locale.UK);
        address.setLatitude(location.latitude);
        address.setLongitude(location.longitude);
        return outOfBoundsValidator.isValid(address);
    }

    private class HintsListener implements RequestListener<SearchHintEntity.HintList> {

        private final int id;

        HintsListener(int id) {
            this.id = id;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed source is treated as an empty answer. It still counts as finished for the
            // feedback manager, and the adapter is refreshed with the current list.
            onRequestSuccess(new SearchHintEntity.HintList());
        }

        @Override
        public void onRequestSuccess(SearchHintEntity.HintList result) {
            if (id != searchId) {
                return;
            }
            // Taking the size before the loop shows whether this source added any hint that passed
            // the bounds check, and that result goes to sourceFinished.
            int before = hints.size();
            for (SearchHintEntity hint : result) {
                if (isInBounds(hint.getLocation())) {
                    hints.add(hint);
                }
            }
            adapter.setHints(hints);
            // searchFinished is called only when sourceFinished returns true and this search was
            // started with reportFinish.
            if (feedbackManager.sourceFinished(hints.size() > before) && reportFinish) {
                searchProcessListener.searchFinished();
            }
        }
    }
}
