/*
 * Shows one booking's taxi on a map until it arrives. The booking comes from the fragment
 * arguments. onViewCreated builds the map controller, asks for the pickup marker and picks a
 * position updater, and resume and pause start and stop that updater and the text animator.
 * Updater callbacks from IBookingTrackRefresh post their UI work through a Handler. A tap on the
 * arrival message or the back button opens the booking list, passing on the saved search key.
 */
package com.alrenix.taxi.track.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.history.presenter.BookingListPresenter;
import com.alrenix.taxi.track.animator.MultiSymbolAnimator;
import com.alrenix.taxi.track.communication.update.FakeUpdate;
import com.alrenix.taxi.track.communication.update.OnPollFailedListener;
import com.alrenix.taxi.track.communication.update.PollUpdate;
import com.alrenix.taxi.track.communication.update.TaxiPositionUpdater;
import com.alrenix.taxi.track.controller.TrackMapController;
import com.alrenix.taxi.track.fragment.contract.IBookingTrackRefresh;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import de.keyboardsurfer.android.widget.crouton.Style;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class TrackFragment extends BasicFragment implements CroutonManager.CroutonTapListener, IOnBackButtonPressed,
		OnPollFailedListener, IBookingTrackRefresh {

	public static final String TRACK_TAG = TrackFragment.class.getCanonicalName() + "_tag";
	private static final String PARAM_BOOKING = TrackFragment.class.getCanonicalName() + "_BOOKING";
	private BookingDAO booking;
	private TrackMapController mapController;
	protected MapView mapView;
	protected TextView taxiInfoTv;
	protected TextView processInfoTv;
	private MultiSymbolAnimator symbolAnimator;
	private TaxiPositionUpdater taxiPositionUpdater;
	private CroutonManager croutonManager;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, and every
	 * post below runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * The search key is stored under the booking list presenter's key. hasOwnBackButtonTask hands
	 * these same arguments to the list, so the list can restore the search.
	 */
	public static TrackFragment newInstance(BookingDAO bookingDAO,
											final String searchKey) {
		TrackFragment trackFragment = new TrackFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_BOOKING, bookingDAO);
		bundle.putString(BookingListPresenter.SEARCH_KEY_PERSISTENCE_KEY, searchKey);
		trackFragment.setArguments(bundle);
		return trackFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// booking stays null without arguments, but onViewCreated and setupPositionUpdater
			// read its fields, so callers must use newInstance.
			booking = (BookingDAO) getArguments().getSerializable(PARAM_BOOKING);
		}
		// Passes this as the tap listener, so a tap on a shown message reaches buttonTapped.
		croutonManager = new CroutonManager(getActivity(), this);
	}

	/**
	 * Despatched bookings use the real polling mechanism to get the taxi
	 * position.
	 * <p/>
	 * All other bookings use the fake polling mechanism, aimed at the from
	 * address location.
	 */
	private void setupPositionUpdater() {
		// Only despatched bookings poll the real position by service id. The others animate toward
		// the pickup point every 5 seconds.
		if (booking.status.equalsIgnoreCase(BookingStatus.DESPATCHED.toString())) {
			// The status is compared case-insensitively with the DESPATCHED constant's name.
			taxiPositionUpdater = new TaxiPositionUpdater(new PollUpdate(this, booking.serviceId, this));
		} else {
			AddressDAO fromAddress = booking.fromAddress;
			LatLng endPoint = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
			taxiPositionUpdater = new TaxiPositionUpdater(new FakeUpdate(this, endPoint));
			taxiPositionUpdater.setUpdateInterval(5);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Wrapping the activity in AppTheme makes the layout inflate with that theme whatever
		// theme the activity has.
		Context ctw = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		LayoutInflater localInflater = inflater.cloneInContext(ctw);
		View fragmentMapTrackView = localInflater.inflate(R.layout.fragment_map_track, container, false);
		// ButterKnife fills mapView, taxiInfoTv and processInfoTv from this view, which is why
		// those fields are not private.
		ButterKnife.inject(this, fragmentMapTrackView);
		return fragmentMapTrackView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		symbolAnimator = new MultiSymbolAnimator(processInfoTv, getString(R.string.waiting), getActivity());

		mapController = new TrackMapController(mapView, getActivity());
		// The map loads asynchronously, so the pickup marker is normally stored by the controller
		// and added when the map becomes ready.
		mapController.onCreateMap(savedInstanceState);
		mapController.addDestinationMarker(new LatLng(booking.fromAddress.getLatitude(), booking.fromAddress.getLongitude()),
				getString(R.string.your_starting_location));

		// Built here so the updater exists before onResume starts it.
		setupPositionUpdater();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapController.onResume();
		taxiPositionUpdater.startUpdating();
		symbolAnimator.startAnimating();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapController.onPause();
		taxiPositionUpdater.stopUpdating();
		symbolAnimator.stopAnimating();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The MapView belongs to the fragment's view, so the map is torn down with the view and
		// not in onDestroy.
		mapController.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapController.onLowMemory();
	}

	protected void onTaxiLocationClick() {
		mapController.goToTaxiMarker();
	}

	protected void onDestinationLocationClick() {
		mapController.goToDestinationMarker();
	}

	@Override
	public void pollFailed(AlrenixWebserviceException e) {
		// Shown again for each failed poll.
		RoboSandwich.makeText(getActivity(), R.string.internet_connection_lost, RoboSandwichStyle.NEGATIVE).show();
	}

	@Override
	public void addMarker(final LatLng position) {
		// Posting moves the call onto the handler's thread. addTaxiMarker then hands the work on
		// to the UI thread in its turn.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mapController.addTaxiMarker(position);
			}
		});
	}

	@Override
	public void setVehicleDetails(final String vehicleDetails) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				taxiInfoTv.setText(vehicleDetails);
			}
		});
	}

	@Override
	public void setMessage(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				processInfoTv.setText(message);
				// The animator gets the new text as its base and restarts, so its symbols follow
				// the latest message.
				symbolAnimator.setBaseCommunicate(message);
				symbolAnimator.restart();
			}
		});
	}

	@Override
	public void updateMapZoom() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mapController.showAllMarkers();
			}
		});
	}

	@Override
	public void taxiHasArrived() {

		// Tapping this message calls buttonTapped, which was registered as the listener in
		// onCreate.
		croutonManager.showCrouton(Style.CONFIRM, getResources().getString(R.string.taxi_has_arrived));
	}

	@Override
	public void uiChangeHandler(boolean isEnabled) {
	}

	@Override
	public void buttonTapped() {
		// getActivity is null once the fragment is detached. The activity must implement
		// IOpenFragment, or the cast throws.
		if (getActivity() != null) {
			((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingListFragment(), null, BookingListFragment.BOOKING_LIST_TAG);
		}
	}

	@Override
	public boolean hasOwnBackButtonTask() {

		// Removes the booking from the fragment's own arguments and passes the rest, which
		// includes the search key, to the booking list.
		Bundle bundle = getArguments();
		bundle.remove(PARAM_BOOKING);

		((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingListFragment(),
				bundle,
				BookingListFragment.BOOKING_LIST_TAG);
		// Returning true reports that the back press was handled here.
		return true;
	}
}
