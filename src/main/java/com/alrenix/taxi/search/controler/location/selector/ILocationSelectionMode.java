package com.alrenix.taxi.search.controler.location.selector;

import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * How the user picks the pickup point on the map.
 */
public interface ILocationSelectionMode {

    LatLng getCurrentLocation();

    void setCurrentLocation(LatLng location);

    /**
     * Makes the next camera move skip the address lookup. It is a no-op in modes where camera
     * moves never look one up.
     */
    void setShouldNotLookupAddress();

    void showInfoWindow();

    void hideInfoWindow();

    /**
     * May return null, as the marker mode does, when camera moves are ignored.
     */
    GoogleMap.OnCameraChangeListener getOnCameraChangeListener(MapController mapController);

    /**
     * May return null when the mode does not react to long clicks.
     */
    GoogleMap.OnMapLongClickListener getOnLongClickListener(MapController mapController);

    void showViews(View viewfinder_iv, View balloon_ll, ImageView markerLocation_ib);

    void setMapEnabled(boolean enabled, GoogleMap googleMap);
}
