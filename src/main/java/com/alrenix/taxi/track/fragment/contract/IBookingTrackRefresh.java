package com.alrenix.taxi.track.fragment.contract;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the tracking updates; may be called from a background thread.
 */
public interface IBookingTrackRefresh {

	void addMarker(LatLng position);

	void setVehicleDetails(String vehicleDetails);

	void setMessage(String message);

	void updateMapZoom();

	/**
	 * PollUpdate calls this at most once per instance.
	 */
	void taxiHasArrived();
}
