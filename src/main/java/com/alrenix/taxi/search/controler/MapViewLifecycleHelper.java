/*
 * Owns a MapView, forwards the host's lifecycle calls to it and obtains the GoogleMap
 * asynchronously. createMap must run first. Until its OnMapReadyCallback fires, getMap returns
 * null and onStart and onStop do nothing. Play Services availability is checked once at
 * construction, and when it is missing createMap returns early and the map stays null.
 * isMapTouched starts from the saved fragment state, and MapController reads it on the first
 * location fix.
 */
package com.alrenix.taxi.search.controler;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.IMapListener;
import com.alrenix.taxi.core.utils.GooglePlayServicesUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.search.fragment.SearchMapFragmentState;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

public class MapViewLifecycleHelper {

    private final Activity activity;
    /**
     * Checked once here, so later changes in availability are not seen.
     */
    private final boolean isPlayServicesEnabled;
    /**
     * Null until onMapReady stores it.
     */
    private GoogleMap map;
    private final MapView mapViewMv;
    private boolean isMapTouched;

    public MapViewLifecycleHelper(MapView mapViewMv, Activity activity, SearchMapFragmentState searchMapFragmentState) {
        this.mapViewMv = mapViewMv;
        this.activity = activity;
        this.isPlayServicesEnabled = GooglePlayServicesUtils.isGooglePlayServicesEnabled(activity);
        this.isMapTouched = searchMapFragmentState.isMapTouched();
    }

    public boolean isMapTouched() {
        return isMapTouched;
    }

    public void setMapTouched(boolean isMapTouched) {
        this.isMapTouched = isMapTouched;
    }

    /**
     * Initialises the mapViewMv, disables the my-location and zoom buttons on the map.
     */
    public void createMap(Bundle exclusiveMapBundle, final IMapListener mapListener) {
        if (!isPlayServicesEnabled) {
            return;
        }
        // MapView.onCreate has to run before getMapAsync.
        mapViewMv.onCreate(exclusiveMapBundle);
        mapViewMv.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Top and bottom padding use the address bar height dimension and the sides use
                // the side padding, which shifts the map's centre and controls inward.
                map.setPadding((int) activity.getResources().getDimension(R.dimen.google_map_side_padding),
                        (int) activity.getResources().getDimension(R.dimen.address_bar_height),
                        (int) activity.getResources().getDimension(R.dimen.google_map_side_padding),
                        (int) activity.getResources().getDimension(R.dimen.address_bar_height));
                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                // Initialises the Maps factory classes before the listener runs, so they can be
                // used inside onMapCreated.
                MapsInitializer.initialize(activity);
                // The listener is optional. It is called only after map is stored, so getMap is
                // non-null inside onMapCreated.
                if (mapListener != null) {
                    mapListener.onMapCreated();
                }
            }
        });
    }

    public void onResume() {
        // If resuming throws NullPointerException, the fragment in content_frame is replaced by a
        // new SearchMapFragment instead.
        try {
            mapViewMv.onResume();
        } catch (NullPointerException ignored) {
            // Recreate the map fragment when the map view cannot be resumed
            final FragmentManager fm = activity.getFragmentManager();
            Fragment mapFragment = fm.findFragmentById(R.id.content_frame);
            fm.beginTransaction().remove(mapFragment).add(R.id.content_frame, new SearchMapFragment(), SearchMapFragment.SEARCH_MAP_TAG).commit();
        }
    }

    public void onDestroy() {
        try {
            // A NullPointerException during destroy is swallowed.
            mapViewMv.onDestroy();
        } catch (NullPointerException ignored) {
        }
    }

    public void onLowMemory() {
        mapViewMv.onLowMemory();
    }

    public void onStart() {
        // My-location is on only between onStart and onStop. A map that becomes ready after
        // onStart stays without it until the next onStart.
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    public void onStop() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        // Writes into the caller's Bundle; MapController adds its own keys to the same one.
        mapViewMv.onSaveInstanceState(bundle);
    }

    public GoogleMap getMap() {
        return map;
    }

    public MapView getMapViewMv() {
        return mapViewMv;
    }

    public boolean isPlayServicesEnabled() {
        return isPlayServicesEnabled;
    }
}
