/*
 * Keeps a destination marker and a taxi marker on the base map and moves the camera to them. A
 * destination set before the map loads is kept in lastPosition and lastTitle and added again in
 * onMapReady. Taxi positions can be sent from any thread: each one is wrapped in a runnable, run
 * on the UI thread, and the old taxi marker is replaced. showAllMarkers fits the camera to
 * whichever markers exist.
 */
package com.alrenix.taxi.track.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class TrackMapController extends BaseMapController implements Serializable {

	private Marker taxiMarker;
	private Marker destinationMarker;
	private LatLng lastPosition;
	private String lastTitle;

	public TrackMapController(final MapView mapViewMv, final Activity activity) {
		super(mapViewMv, activity);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);

		// We have to put the destination marker after GoogleMap is ready.
		if (lastPosition != null && !TextUtils.isEmpty(lastTitle)) {
			// The replay needs a non-empty title, so a destination stored with an empty title
			// before the map loaded never appears.
			addDestinationMarker(lastPosition, lastTitle);
		}
	}

	public void addDestinationMarker(LatLng position, String title) {
		if(isPlayServicesEnabled) {
			// Only one destination marker exists at a time. A marker is only created when map is
			// set, so this removal only happens once the map is ready.
			if (this.destinationMarker != null) {
				this.destinationMarker.remove();
			}
	
			if (map != null) {
				this.destinationMarker = map.addMarker(new MarkerOptions().position(position).title(title));
				goToDestinationMarker();
			} else {
				// Each early call overwrites the stored pair, so onMapReady adds only the latest
				// destination.
				lastPosition = position;
				lastTitle = title;
			}
		}
	}

	public void addTaxiMarker(LatLng position) {
		if(isPlayServicesEnabled) {
			// runOnUiThread runs the update at once when already on the UI thread and posts it
			// otherwise.
			activity.runOnUiThread(new UpdateTaxiMarkerRunnable(position));
		}
	}

	public void goToTaxiMarker() {
		if (this.taxiMarker != null) {
			// taxiMarker is only assigned once map is set, so map is non-null here; the same holds
			// for the destination marker below.
			map.animateCamera(CameraUpdateFactory.newLatLng(this.taxiMarker.getPosition()));
		}
	}

	public void goToDestinationMarker() {
		if (this.destinationMarker != null) {
			map.animateCamera(CameraUpdateFactory.newLatLng(this.destinationMarker.getPosition()));
		}
	}

	public void showAllMarkers() {
		if(isPlayServicesEnabled) {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			// With one marker the bounds shrink to a single point. With none, build throws
			// IllegalStateException, which the catch below absorbs, so the call then does nothing.
			if (this.destinationMarker != null) {
				builder.include(this.destinationMarker.getPosition());
			}
	
			if (this.taxiMarker != null) {
				builder.include(this.taxiMarker.getPosition());
			}

			try {
				// Keeps 150 pixels between the markers and the map edges. newLatLngBounds can also
				// throw IllegalStateException if the map has not been laid out yet.
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
			} catch (IllegalStateException ise) {
				//do nothing
			}
		}
	}

	/**
	 * This must run on the UI thread. A position that comes before the map is ready is dropped;
	 * the next update shows the taxi.
	 */
	protected void setTaxiMarkerThreadUnsafe(LatLng position) {
		if (map == null) {
			return;
		}
		if (this.taxiMarker != null) {
			this.taxiMarker.remove();
		}
		// The taxi is shown by removing the old marker and adding a new one for each update, not
		// by moving it.
		this.taxiMarker = map.addMarker(new MarkerOptions().position(position).title(resources.getString(R.string.your_taxi))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_marker)));
	}

	private class UpdateTaxiMarkerRunnable implements Runnable {
		private final LatLng position;

		public UpdateTaxiMarkerRunnable(LatLng position) {
			this.position = position;
		}

		@Override
		public void run() {
			setTaxiMarkerThreadUnsafe(position);
		}
	}
}
