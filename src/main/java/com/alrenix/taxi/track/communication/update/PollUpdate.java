/*
 * One position poll for a despatched booking's vehicle, meant to be run repeatedly by a background
 * scheduler. The blocking web service call runs on the caller's thread. Both outcomes are posted
 * to the main looper, so the refresh target and the fail listener are touched only there.
 */
package com.alrenix.taxi.track.communication.update;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.track.fragment.contract.IBookingTrackRefresh;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ksoap.model.VehiclePosition;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.google.android.gms.maps.model.LatLng;

/**
 * One poll of the real taxi position of a despatched booking. The call blocks, so it runs on the
 * updater's thread; the results are handed over on the main thread.
 */
public class PollUpdate implements Runnable {

	private final IBookingTrackRefresh refresh;
	private final String serviceId;
	private final OnPollFailedListener failListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read and written only inside runnables posted to the main looper, so it needs no locking. It
	 * makes taxiHasArrived fire once per PollUpdate, although later polls keep showing the arrived
	 * message.
	 */
	private boolean arrivalReported;

	public PollUpdate(IBookingTrackRefresh refresh, String serviceId, OnPollFailedListener failListener) {
		this.refresh = refresh;
		this.serviceId = serviceId;
		this.failListener = failListener;
	}

	@Override
	public void run() {
		try {
			final VehiclePosition position = TaxiBookingService.getInstance().getVehiclePosition(serviceId);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Any status other than ARRIVED, e.g. DESPATCHED, shows the on-its-way
					// message.
					boolean arrived = position.getStatus() == BookingStatus.ARRIVED;
					Resources res = TaxiApplication.getContext().getResources();
					refresh.addMarker(new LatLng(position.getLatitude(), position.getLongitude()));
					refresh.setVehicleDetails(position.getVehicle());
					refresh.setMessage(res.getString(arrived ? R.string.taxi_has_arrived : R.string.taxi_on_its_way));
					refresh.updateMapZoom();
					if (arrived && !arrivalReported) {
						arrivalReported = true;
						refresh.taxiHasArrived();
					}
				}
			});
		} catch (final AlrenixWebserviceException e) {
			// Only the web service exception is caught here; the failure is posted rather than
			// called directly so that the listener runs on the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					failListener.pollFailed(e);
				}
			});
		}
	}
}
