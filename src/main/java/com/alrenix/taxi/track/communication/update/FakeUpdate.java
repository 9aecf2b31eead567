package com.alrenix.taxi.track.communication.update;

import com.alrenix.taxi.track.fragment.contract.IBookingTrackRefresh;
import com.google.android.gms.maps.model.LatLng;

/**
 * A simulated taxi for bookings not yet despatched: it starts about a kilometre north-east of the
 * pickup and comes a step closer on each run until it stands there.
 */
public class FakeUpdate implements Runnable {

	private static final int STEPS = 10;
	/**
	 * The offset is added to both latitude and longitude; 0.008 degrees of latitude is about 900
	 * m.
	 */
	private static final double START_OFFSET = 0.008;

	private final IBookingTrackRefresh refresh;
	private final LatLng endPoint;
	private int step;

	public FakeUpdate(IBookingTrackRefresh refresh, LatLng endPoint) {
		this.refresh = refresh;
		this.endPoint = endPoint;
	}

	@Override
	public void run() {
		// After eleven runs (steps 0 to 10) it does nothing more, leaving the marker on the
		// pickup.
		if (step <= STEPS) {
			// The offset shrinks linearly: step 0 gives 0.008, step 5 gives 0.004 and step 10
			// gives 0.
			double offset = START_OFFSET * (STEPS - step) / STEPS;
			refresh.addMarker(new LatLng(endPoint.latitude + offset, endPoint.longitude + offset));
			refresh.updateMapZoom();
			step++;
		}
	}
}
