/*
 * Keeps the stored favourite and recent addresses whose display text contains the query, ignoring
 * case. Each match becomes a FAVOURITE or RECENT hint with an Address converted from the stored
 * entry. GeocoderManager runs it on the offline spice manager. A null query, as sent by
 * showRecentAndFavourite, keeps every entry.
 */
package com.alrenix.taxi.search.address.spice.byname;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.Locale;

/**
 * Favourite and recent addresses containing the query (all of them for a null query).
 */
public class StoredAddressHintsSpiceRequest extends SpiceRequest<SearchHintEntity.HintList> {

    private final String query;

    public StoredAddressHintsSpiceRequest(String query) {
        super(SearchHintEntity.HintList.class);
        this.query = query;
    }

    @Override
    public SearchHintEntity.HintList loadDataFromNetwork() throws Exception {
        SearchHintEntity.HintList hints = new SearchHintEntity.HintList();
        for (AddressDAO address : AddressDAO.getFavouritesAndRecents()) {
            String text = address.toString();
            // Both sides are lower-cased with Locale.UK, so the match does not depend on the
            // device locale. For example, "high st" matches "12 High St, Leeds".
            if (query == null || text.toLowerCase(Locale.UK).contains(query.toLowerCase(Locale.UK))) {
                // An address flagged as favourite is always shown as FAVOURITE, never as RECENT.
                hints.add(new SearchHintEntity(
                        address.isFavourite() ? SearchHintEntity.HintType.FAVOURITE : SearchHintEntity.HintType.RECENT,
                        text, new LatLng(address.getLatitude(), address.getLongitude()),
                        AddressUtils.convertAddressDAOtoGoogleAddress(address), null));
            }
        }
        return hints;
    }
}
