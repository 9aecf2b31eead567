/*
 * Checks the map screen as MainActivity opens it. The tests cover the pickup text from the
 * geocoded device location and the vehicle types with their ETAs. They also cover the service-area
 * circle and vehicle markers, moving the pickup by dragging or long-pressing the map, and the
 * location permission dialogs. Tests start the app through AppHost, poll view state with
 * AppHost.waitFor and drive the map with synthetic MotionEvents. Markers and circles are read by
 * reflection from fields named "map" in MapView and "markers" and "circles" in GoogleMap, so the
 * tests rely on those field names. text is public and reused by other test classes.
 */
package com.alrenix.taxi.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The map screen as the app opens it: the pickup address, the vehicle types, picking another point. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapFragmentTest {

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	/**
	 * The device location's address as the info box shows it; the house number "10" appears in its
	 * own field.
	 */
	private static final String DEVICE_ADDRESS = "York Road, London, SE1 7ND";
	private static final String MOVED_ADDRESS = "Baylis Road, London, SE1 7AA";

	@Test
	public void startShowsPickupOfDeviceLocationAndVehicleTypesWithEtas() throws Exception {
		final MainActivity activity = AppHost.startApp().get();
		// The address and the ETAs arrive separately, so both are waited for together.
		assertTrue(AppHost.waitFor(() -> DEVICE_ADDRESS.equals(text(activity, R.id.map_search_info_box_tv)) && etas(activity) > 0));
		assertEquals("10", text(activity, R.id.map_search_house_number_et));
		assertTrue(activity.findViewById(R.id.book_btn).isEnabled());
		RecyclerView types = (RecyclerView) activity.findViewById(R.id.vehicle_type_rv);
		// The first vehicle-type row is "All".
		assertEquals("All", ((TextView) types.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
		// the service-area circle and the free vehicles of the stand-in's fleet are on the map
		assertEquals(1, onMap(activity, "circles").size());
		assertTrue(AppHost.waitFor(() -> onMap(activity, "markers").size() > 0));
		// only the free estates of the fleet once Estate is chosen
		int all = onMap(activity, "markers").size();
		// a tap between a change of the list and its next layout is dropped
		types.getAdapter().notifyDataSetChanged();
		types.getChildAt(1).performClick();
		// The click on row 1, made right after notifyDataSetChanged, leaves the stored filter at
		// All.
		assertEquals("All", new TaxiSharedPreferences().getVehicleTypeFilterSelection().getName());
		AppHost.idle();
		// After idle has run the layout, a click on row 2 is taken and selects Estate.
		types.getChildAt(2).performClick();
		// Strictly fewer markers, since only the chosen type is drawn.
		assertTrue(AppHost.waitFor(() -> onMap(activity, "markers").size() < all));
		assertEquals("Estate", new TaxiSharedPreferences().getVehicleTypeFilterSelection().getName());
	}

	@Test
	public void leavingTheMapBeforeTheAvailabilityReplyKeepsTheAppOnTheNewScreen() throws Exception {
		final MainActivity activity = AppHost.startApp().get();
		// ETAs have arrived, so the type click below starts a fresh availability request.
		assertTrue(AppHost.waitFor(() -> etas(activity) > 0));
		((RecyclerView) activity.findViewById(R.id.vehicle_type_rv)).getChildAt(2).performClick();
		// the drawer opens My bookings while the reply is on its way
		activity.findViewById(R.id.history_item_ll).performClick();
		// Commits the switch to My bookings at once, before the reply can come back.
		activity.getFragmentManager().executePendingTransactions();
		final long replied = System.currentTimeMillis() + 2000;
		// Gives the reply two seconds of wall time to arrive; afterwards the content frame must
		// still hold the booking list.
		assertTrue(AppHost.waitFor(() -> System.currentTimeMillis() > replied));
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BookingListFragment);
	}

	@Test
	public void movingTheMapLooksUpTheNewPointAndRefusesOneOutsideTheArea() throws Exception {
		final MainActivity activity = AppHost.startApp().get();
		assertTrue(AppHost.waitFor(() -> DEVICE_ADDRESS.equals(text(activity, R.id.map_search_info_box_tv))));
		// The next reverse lookup returns Baylis Road, so the moved point gets that address and
		// house number "1".
		AppHost.geocoderAnswers(AppHost.address("1", "Baylis Road", "London", "SE1 7AA", 51.5010, -0.1120));
		// Dragging shifts the map, and the new point is looked up and shown in the info box.
		drag(activity, 100);
		assertTrue(AppHost.waitFor(() -> MOVED_ADDRESS.equals(text(activity, R.id.map_search_info_box_tv))));
		assertEquals("1", text(activity, R.id.map_search_house_number_et));

		// some 45 km east: outside the 30 km service area
		drag(activity, 15000);
		// Past the area's edge, the info box shows the out-of-bounds text instead of an address,
		// and Book is disabled.
		assertTrue(AppHost.waitFor(() -> activity.getString(R.string.address_out_of_bounds).equals(text(activity, R.id.map_search_info_box_tv))));
		assertTrue(activity.findViewById(R.id.map_search_info_box_tv).isShown());
		assertFalse(activity.findViewById(R.id.book_btn).isEnabled());
		// The circle is still the only one after the camera moves.
		assertEquals(1, onMap(activity, "circles").size());
	}

	@Test
	public void markerModeDropsTheMarkerWhereTheMapIsPressedLong() throws Exception {
		// Stored before start so the activity opens in marker mode.
		new TaxiSharedPreferences().setLocationSelectionMode(LocationSelectionModeFactory.Type.MARKER);
		final MainActivity activity = AppHost.startApp().get();
		assertTrue(AppHost.waitFor(() -> DEVICE_ADDRESS.equals(text(activity, R.id.map_search_info_box_tv))));
		assertTrue(activity.findViewById(R.id.map_search_info_box_tv).isShown());
		// Marker mode hides the viewfinder and shows the marker-location button.
		assertEquals(View.GONE, activity.findViewById(R.id.viewfinder_iv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.marker_location_button_ib).getVisibility());
		// the vehicles come and go around the location marker
		assertTrue(AppHost.waitFor(() -> onMap(activity, "markers").size() > 1));
		assertEquals(1, locationMarkers(activity));

		AppHost.geocoderAnswers(AppHost.address("1", "Baylis Road", "London", "SE1 7AA", 51.5010, -0.1120));
		View map = activity.findViewById(R.id.mapView_mv);
		// A long press: DOWN, one second of main-looper time so the long-press timeout passes,
		// then UP at the same point (50, 60).
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 60, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 60, 0));
		assertTrue(AppHost.waitFor(() -> MOVED_ADDRESS.equals(text(activity, R.id.map_search_info_box_tv))));
		// Still one location marker: it moved to the pressed point, with no second one added.
		assertEquals(1, locationMarkers(activity));
	}

	@Test
	public void refusedLocationPermissionShowsRationaleThenNeverAskAgain() throws Exception {
		AppHost.prepare();
		String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		// Both location permissions are denied. The rationale flag for fine location is true, so
		// the rationale dialog shows first.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle();

		// Its positive button asks for the permissions again.
		dialog(activity.getString(R.string.permissions_location_rationale)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// the user refuses for good
		shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
		// The denied result is handed directly to the SearchMapFragment found by its tag. With the
		// rationale flag now false, the never-ask-again dialog must show.
		activity.getFragmentManager().findFragmentByTag(SearchMapFragment.SEARCH_MAP_TAG).onRequestPermissionsResult(4, location,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		AppHost.idle();
		assertTrue(dialog(activity.getString(R.string.permissions_location_never_ask_again)).isShowing());
	}

	private static AlertDialog dialog(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing are matched; String.valueOf turns a null message into
			// "null" rather than throwing.
			if (dialog.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no dialog: " + message);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the laid-out vehicle rows whose ETA text is digits and " min" or " mins", for example
	 * "1 min" or "12 mins". Other ETA text is not counted.
	 */
	private static int etas(Activity activity) {
		RecyclerView types = (RecyclerView) activity.findViewById(R.id.vehicle_type_rv);
		int count = 0;
		for (int i = 0; i < types.getChildCount(); i++) {
			if (((TextView) types.getChildAt(i).findViewById(R.id.eta_tv)).getText().toString().matches("\\d+ mins?")) {
				count++;
			}
		}
		return count;
	}

	/** A finger drags the map dx pixels to the left. */
	private static void drag(Activity activity, int dx) {
		View map = activity.findViewById(R.id.mapView_mv);
		long down = SystemClock.uptimeMillis();
		// Three events 50 ms apart at y = 60. For example, dx = 100 moves the finger from x = 200
		// to x = 100; dx = 15000 ends at x = -14800, far past the view.
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 60, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 200 - dx, 60, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200 - dx, 60, 0));
	}

	/**
	 * Counts the markers whose title is the starting-location string.
	 */
	private static int locationMarkers(Activity activity) throws Exception {
		int count = 0;
		for (Object marker : onMap(activity, "markers")) {
			count += activity.getString(R.string.your_starting_location).equals(((Marker) marker).getTitle()) ? 1 : 0;
		}
		return count;
	}

	/** What the stand-in map holds: its "markers" or "circles". */
	private static List<?> onMap(Activity activity, String what) throws Exception {
		Field map = MapView.class.getDeclaredField("map");
		map.setAccessible(true);
		Field items = GoogleMap.class.getDeclaredField(what);
		items.setAccessible(true);
		// Field.get returns the list the map itself holds, so each call sees the current markers
		// or circles.
		return (List<?>) items.get(map.get(activity.findViewById(R.id.mapView_mv)));
	}
}
