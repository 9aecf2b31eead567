/*
 * Wraps a Google Maps MapView for one activity, and the host forwards its lifecycle calls here.
 * onCreateMap starts loading the map asynchronously only when the Play services check made in the
 * constructor passed. The map field stays null until onMapReady stores it, sets padding and turns
 * off the location and zoom buttons. So onCreateMap must come first, and code that touches the map
 * must allow for it still being null.
 */
package com.alrenix.taxi.track.controller;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.utils.GooglePlayServicesUtils;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

public class BaseMapController implements OnMapReadyCallback {

	protected final MapView mapViewMv;
	protected GoogleMap map;
	protected MapActions mapActions;
	protected final Activity activity;
	protected final Resources resources;

	/**
	 * Computed once in the constructor and unboxed in each check, so a later change in Play
	 * services availability is not seen.
	 */
	protected final Boolean isPlayServicesEnabled;

	public BaseMapController(final MapView mapViewMv, final Activity activity) {
		this.mapViewMv = mapViewMv;
		this.activity = activity;
		this.resources = activity.getResources();
		this.isPlayServicesEnabled = GooglePlayServicesUtils.isGooglePlayServicesEnabled(activity);
	}

	public void onCreateMap(Bundle savedInstanceState) {
		if (isPlayServicesEnabled) {
			mapViewMv.onCreate(savedInstanceState);
			// Passes this as the callback, so onMapReady runs once the map is loaded; until then
			// map is null.
			mapViewMv.getMapAsync(this);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// The left and right edges get the side padding, and the top and bottom get the address
		// bar height. Camera moves then centre on the area between the bars.
		map.setPadding((int) resources.getDimension(R.dimen.google_map_side_padding),
				(int) resources.getDimension(R.dimen.address_bar_height),
				(int) resources.getDimension(R.dimen.google_map_side_padding),
				(int) resources.getDimension(R.dimen.address_bar_height));

		mapActions = new MapActions(map);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

		MapsInitializer.initialize(activity);
	}
	
	public void onResume() {
		try {
			mapViewMv.onResume();
		} catch (NullPointerException ex) {
			// If the map view cannot resume, replace the content with a fresh search map fragment.
			FragmentManager fm = activity.getFragmentManager();
			// Swaps whatever fragment sits in content_frame for a new SearchMapFragment under its
			// tag; commit schedules the swap rather than applying it at once.
			fm.beginTransaction().remove(fm.findFragmentById(R.id.content_frame))
					.add(R.id.content_frame, new SearchMapFragment(), SearchMapFragment.SEARCH_MAP_TAG).commit();
		}
	}

	public void onPause() {
		mapViewMv.onPause();
	}

	public void onDestroy() {
		try {
			mapViewMv.onDestroy();
		} catch (NullPointerException e) {

		}
	}

	public void onLowMemory() {
		mapViewMv.onLowMemory();
	}

	public void onStart() {
		// If onStart comes before the map is ready, my-location stays off until a later onStart,
		// because onMapReady does not turn it on.
		if (map != null)
			map.setMyLocationEnabled(true);
	}

	public void onStop() {
		if (map != null)
			map.setMyLocationEnabled(false);
	}
}
