// Stand-in for Google Play services maps (not served by any registry): a marker kept on the map until removed.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final List<Marker> markers;
    private final View mapView;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which keeps the marker in its list and draws it on the map's view. */
    public Marker(MarkerOptions options, List<Marker> markers, View mapView) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.markers = markers;
        this.mapView = mapView;
        markers.add(this);
        mapView.invalidate();
    }

    public void remove() {
        markers.remove(this);
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only sets the flag and draws nothing, unlike Play services, which opens the window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
