/*
 * Tracks a taxi: each test books a job through BookingListFragmentTest's helpers, opens the
 * history and chooses "Track taxi" from its action mode. It then reads TrackFragment's status
 * text, taxi info and map. Positions are read by tapping a map button and taking the camera
 * target; they are compared in raw degrees. To see movement during a test, the position updater's
 * interval is set to one second by reflection, and the activity is paused and resumed. The
 * controller kept in app lets @After pause the activity.
 */
package com.alrenix.taxi.track.fragment;

import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.book;
import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.chooseAction;
import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.clearHistory;
import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.openHistory;
import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.row;
import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.swipeLayout;
import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.texts;
import static com.alrenix.taxi.search.fragment.SearchMapFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.track.communication.update.TaxiPositionUpdater;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** Tracking a taxi, opened from the history's action mode. */
@RunWith(RobolectricTestRunner.class)
public class TrackFragmentTest {

	private ActivityController<MainActivity> app;

	@Before
	public void freshHistory() throws Exception {
		// Runs before each test, so a row lookup by job sees only that test's booking.
		clearHistory();
	}

	@After
	public void leaveTheApp() {
		// stops the updater's timer
		if (app != null) {
			app.pause();
		}
	}

	@Test
	public void despatchedTaxiComesToThePickupThenHasArrived() throws Exception {
		LatLng pickup = new LatLng(51.52, -0.14);
		MainActivity activity = track(book(0, "Robert Brown", "07700900345", pickup.latitude, pickup.longitude));
		// The taxi info is a word, a space, "TX" and digits, such as "Cab TX12".
		assertTrue(AppHost.waitFor(() -> text(activity, R.id.taxi_info_tv).matches("\\w+ TX\\d+")));
		assertEquals("Your taxi is on its way", text(activity, R.id.process_info_tv));
		// the map shows taxi and pickup together
		LatLng fitted = camera(activity).target;
		LatLng taxi = shownAt(activity, R.id.taxi_location_ib);
		assertEquals((taxi.longitude + pickup.longitude) / 2, fitted.longitude, 1e-9);
		double first = distance(taxi, pickup);
		// The taxi starts more than 0.001 degrees from the pickup, so there is room to move
		// closer.
		assertTrue(first > 0.001);

		pollEverySecond();
		assertTrue(AppHost.waitFor(() -> distance(shownAt(activity, R.id.taxi_location_ib), pickup) < first));
		// Up to three more waits, because one waitFor may end before the taxi arrives; the
		// assertion after the loop decides.
		for (int i = 0; i < 3 && !text(activity, R.id.process_info_tv).equals("Your taxi has arrived"); i++) {
			AppHost.waitFor(() -> text(activity, R.id.process_info_tv).equals("Your taxi has arrived"));
		}
		assertEquals("Your taxi has arrived", text(activity, R.id.process_info_tv));
		// On arrival, the taxi button and the destination button both centre on the pickup.
		assertEquals(0, distance(shownAt(activity, R.id.taxi_location_ib), pickup), 1e-9);
		assertEquals(0, distance(shownAt(activity, R.id.destination_location_ib), pickup), 1e-9);
		assertEquals(2, Collections.frequency(texts(activity.getWindow().getDecorView()), "Your taxi has arrived"));
	}

	@Test
	public void bookingNotYetDespatchedShowsASimulatedApproach() throws Exception {
		LatLng pickup = new LatLng(51.51, -0.09);
		MainActivity activity = track(book(60, "Alice Green", "07700900111", pickup.latitude, pickup.longitude));
		assertEquals("Waiting", text(activity, R.id.process_info_tv));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The status text gains one dot after 500 ms of main-looper time.
		assertEquals("Waiting.", text(activity, R.id.process_info_tv));
		double first = distance(shownAt(activity, R.id.taxi_location_ib), pickup);
		assertTrue(first > 0.001);

		pollEverySecond();
		assertTrue(AppHost.waitFor(() -> distance(shownAt(activity, R.id.taxi_location_ib), pickup) < first));
		// While the simulated approach runs, no vehicle details are shown.
		assertEquals("", text(activity, R.id.taxi_info_tv));
	}

	@Test
	public void stoppedServerShowsTheConnectionLost() throws Exception {
		String job = book(0, "Robert Brown", "07700900345", 51.49, -0.10);
		MainActivity activity = track(job);
		assertTrue(AppHost.waitFor(() -> !text(activity, R.id.taxi_info_tv).isEmpty()));
		pollEverySecond();
		// The server stops only after polling every second has begun, so the next poll fails. The
		// finally block restarts it and cancels the job even if the wait fails.
		AppHost.server().stop();
		try {
			assertTrue(AppHost.waitFor(() -> "Internet connection lost".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			AppHost.server().restart();
			TaxiBookingService.getInstance().cancelBooking(job);
		}
	}

	/** Opens the history and tracks the job from its action mode. */
	private MainActivity track(String job) throws Exception {
		app = openHistory();
		MainActivity activity = app.get();
		// Waits for the job's row and for the refresh to end before the action mode is used.
		assertTrue(AppHost.waitFor(() -> row(activity, job) != null && !swipeLayout(activity).isRefreshing()));
		chooseAction(activity, job, "Track taxi");
		return activity;
	}

	/** The updater's interval, in seconds, is what the fragment sets; a test shortens it to one and restarts it by leaving and coming back. */
	private void pollEverySecond() throws Exception {
		Field updater = TrackFragment.class.getDeclaredField("taxiPositionUpdater");
		updater.setAccessible(true);
		((TaxiPositionUpdater) updater.get(app.get().getFragmentManager().findFragmentByTag(TrackFragment.TRACK_TAG))).setUpdateInterval(1);
		app.pause().resume();
	}

	/** Taps the map button and reads where the map is centred. */
	private static LatLng shownAt(MainActivity activity, int button) {
		activity.findViewById(button).performClick();
		return camera(activity).target;
	}

	private static CameraPosition camera(MainActivity activity) {
		GoogleMap[] map = new GoogleMap[1];
		((MapView) activity.findViewById(R.id.map_view)).getMapAsync(ready -> map[0] = ready);
		AppHost.idle();
		return map[0].getCameraPosition();
	}

	private static double distance(LatLng a, LatLng b) {
		// Distance in degrees, not metres; it serves only for comparisons and near-zero checks.
		// For example, 0.003 degrees of latitude and 0.004 of longitude give 0.005.
		return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
	}
}
