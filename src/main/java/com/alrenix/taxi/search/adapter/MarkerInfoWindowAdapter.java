package com.alrenix.taxi.search.adapter;

import android.app.Activity;
import android.view.View;

import com.alrenix.taxi.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The balloon above the location marker in marker selection mode; a tap on it opens the nearby
 * places (MapController's info window click listener).
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Activity activity;

    public MarkerInfoWindowAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A view returned here replaces the whole window, frame included, so getInfoContents is
        // not used.
        return activity.getLayoutInflater().inflate(R.layout.view_marker_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
