/*
 * Picks the pickup point with a marker. A long click hands the point to
 * MapController.addMarkerAndGetAddress, and the current location is the marker held by MapActions.
 * The camera listener is null, so panning neither moves the point nor starts a lookup, which
 * leaves setShouldNotLookupAddress with nothing to do. Only the marker button is shown; the
 * viewfinder and balloon are hidden.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

/**
 * Location is chosen by a long click, which drops the marker there; camera moves change nothing.
 */
public class MarkerLocationSelectionMode implements ILocationSelectionMode {

    private final MapActions mapActions;
    private final String markerTitle;

    public MarkerLocationSelectionMode(MapActions mapActions, Resources resources) {
        this.mapActions = mapActions;
        // Read once here and reused as the title of every marker this mode places.
        this.markerTitle = resources.getString(R.string.your_starting_location);
    }

    @Override
    public LatLng getCurrentLocation() {
        // Location comes from the marker held by MapActions, not from the camera position.
        return mapActions.getMarkerLocation();
    }

    @Override
    public void setCurrentLocation(LatLng location) {
        mapActions.replaceLocationMarker(location, markerTitle);
    }

    @Override
    public void setShouldNotLookupAddress() {
        // camera moves never look up an address in this mode
    }

    @Override
    public void showInfoWindow() {
        mapActions.showInfoWindow();
    }

    @Override
    public void hideInfoWindow() {
        mapActions.hideInfoWindow();
    }

    @Override
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(MapController mapController) {
        // Callers must accept null here; this mode has no camera listener.
        return null;
    }

    @Override
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(final MapController mapController) {
        return new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long click both moves the marker and starts the address lookup, through the
                // controller.
                mapController.addMarkerAndGetAddress(latLng);
            }
        };
    }

    @Override
    public void showViews(View viewfinder_iv, View balloon_ll, ImageView markerLocation_ib) {
        viewfinder_iv.setVisibility(View.GONE);
        balloon_ll.setVisibility(View.GONE);
        markerLocation_ib.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMapEnabled(boolean enabled, GoogleMap googleMap) {
        // If the map or its UI settings are missing, nothing happens and the gesture state stays
        // as it was.
        if (googleMap != null) {
            UiSettings uiSettings = googleMap.getUiSettings();
            if (uiSettings != null) {
                // Turns every map gesture on or off together.
                uiSettings.setAllGesturesEnabled(enabled);
            }
        }
    }
}
