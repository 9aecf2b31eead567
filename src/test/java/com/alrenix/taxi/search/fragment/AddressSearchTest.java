/*
 * Drives the map screen's address search under Robolectric. Each test starts from
 * AppHost.freshDatabase, may store recent or favourite addresses, and starts the app through
 * AppHost. The first test fixes the geocoder's answers, types into the search box, reads the hint
 * list and clicks a hint. The second opens the nearby-places dialog and picks a row. After a pick,
 * both check the pickup text, the house number and the map camera; the helpers read adapter texts,
 * find a ListView in a view tree and read the camera target.
 */
package com.alrenix.taxi.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Address search by name and the nearby places, on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void searchShowsHintsAndAPickSetsThePickup() throws Exception {
		// House 2 is saved as a favourite and house 7 as a recent address, because store makes
		// each row one or the other. Only house 2 matches "baker"; both come back for an empty
		// box.
		store("2", "Baker Street", "NW1 6XE", 51.5236, -0.1584, true);
		store("7", "Lambeth Road", "SE1 7HT", 51.4955, -0.1115, false);
		final MainActivity activity = AppHost.startApp().get();
		// The geocoder returns both addresses for the name lookup, but the expected hints hold "1
		// Baker Street" and no "5 Baker Street".
		AppHost.geocoderFindsByName(AppHost.address("1", "Baker Street", "London", "NW1 6XE", 51.5237, -0.1585),
				// inside the searched box, outside the service circle
				AppHost.address("5", "Baker Street", "Ongar", "CM5 0AA", 51.74, 0.18));
		final EditText box = (EditText) activity.findViewById(R.id.map_search_box_et);
		final ListView hints = (ListView) activity.findViewById(R.id.hits_list_lv);
		box.requestFocus();
		box.setText("baker");
		// The progress bar going away marks the end of the lookup, so the hints are read only
		// after it.
		assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.search_progress_pb).getVisibility() != View.VISIBLE));
		// Compared as sets because the order of the hints is not checked. A stored address shows
		// as house, street, town and post code.
		assertEquals(new HashSet<>(Arrays.asList("1 Baker Street", "2 Baker Street, London, NW1 6XE",
				"Sherlock Holmes Museum, 221B Baker Street, London", "Baker Street Station, Marylebone Road, London")),
				new HashSet<>(texts(hints)));
		assertEquals(View.VISIBLE, hints.getVisibility());

		// The row is clicked by its index in the adapter, found by its text, so the test does not
		// depend on hint order.
		shadowOf(hints).performItemClick(texts(hints).indexOf("Sherlock Holmes Museum, 221B Baker Street, London"));
		final TextView address = (TextView) activity.findViewById(R.id.map_search_info_box_tv);
		// A picked place is split: the street line goes to the info box and "221B" to the
		// house-number field.
		assertTrue(AppHost.waitFor(() -> address.getText().toString().equals("Baker Street, London, NW1 6XE")));
		assertEquals("221B", ((TextView) activity.findViewById(R.id.map_search_house_number_et)).getText().toString());
		// LatLng.equals compares the doubles exactly, so the camera must sit on the place's own
		// point.
		assertEquals(new LatLng(51.5238, -0.1586), cameraTarget(activity));
		assertEquals(View.GONE, hints.getVisibility());

		// an emptied box shows the recent and favourite addresses
		box.requestFocus();
		box.setText("");
		// With the box empty, the list reappears holding only the two stored rows.
		assertTrue(AppHost.waitFor(() -> hints.getVisibility() == View.VISIBLE));
		assertEquals(new HashSet<>(Arrays.asList("2 Baker Street, London, NW1 6XE", "7 Lambeth Road, London, SE1 7HT")),
				new HashSet<>(texts(hints)));

		box.setText("zzzz");
		// A query that matches nothing, sent with the search IME action, gives the toast and
		// leaves the list hidden.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppHost.waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, hints.getVisibility());

		// a geocoder hint with a full post code is taken as it is
		box.setText("baker");
		// The lookup is asynchronous, so the test waits for the geocoder hint before clicking it.
		assertTrue(AppHost.waitFor(() -> texts(hints).contains("1 Baker Street")));
		shadowOf(hints).performItemClick(texts(hints).indexOf("1 Baker Street"));
		final TextView houseNo = (TextView) activity.findViewById(R.id.map_search_house_number_et);
		assertTrue(AppHost.waitFor(() -> houseNo.getText().toString().equals("1")));
		assertEquals("Baker Street, London, NW1 6XE", address.getText().toString());
		// The camera goes to the geocoder answer's own coordinates, not to the stored house 2.
		assertEquals(new LatLng(51.5237, -0.1585), cameraTarget(activity));
	}

	@Test
	public void nearbyListShowsPlacesAroundThePointAndAPickSetsThePickup() throws Exception {
		MainActivity activity = AppHost.startApp().get();
		// Tapping the balloon opens NearbyPlacesDialogFragment. idle runs the posted fragment work
		// so that the lookup by tag finds it.
		activity.findViewById(R.id.balloon).performClick();
		AppHost.idle();
		final NearbyPlacesDialogFragment dialog =
				(NearbyPlacesDialogFragment) activity.getFragmentManager().findFragmentByTag(NearbyPlacesDialogFragment.TAG);
		// The dialog's list is found by walking its decor view rather than by id.
		final ListView places = listIn(dialog.getDialog().getWindow().getDecorView());
		assertTrue(AppHost.waitFor(() -> places.getAdapter().getCount() > 0));
		// within a kilometre of the device location, nearest first
		assertEquals(Arrays.asList("London Eye, Westminster Bridge Road, London", "County Hall, Belvedere Road, London",
				"Royal Festival Hall, Belvedere Road, London", "Waterloo Station, Waterloo Road, London",
				"Houses of Parliament, Bridge Street, London", "St Thomas' Hospital, Westminster Bridge Road, London",
				"The Old Vic, 103 The Cut, London"), texts(places));

		// Index 3 is "Waterloo Station" in the expected order. Its street address becomes the
		// pickup, the camera moves to its point, and the dialog is removed.
		shadowOf(places).performItemClick(3);
		final TextView address = (TextView) activity.findViewById(R.id.map_search_info_box_tv);
		assertTrue(AppHost.waitFor(() -> address.getText().toString().equals("Waterloo Road, London, SE1 8SW")));
		assertEquals(new LatLng(51.5031, -0.1132), cameraTarget(activity));
		assertFalse(dialog.isAdded());
	}

	/**
	 * Saves one London address row. Favourite and recent are set as opposites, so each row is
	 * exactly one of the two.
	 */
	private static void store(String houseNo, String street, String postCode, double latitude, double longitude, boolean favourite) {
		AddressDAO address = new AddressDAO();
		address.setHouseNo(houseNo);
		address.setStreetName(street);
		address.setTownOrDistrict("London");
		address.setPostCode(postCode);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setIsFavourite(favourite);
		address.setIsRecent(!favourite);
		address.save();
	}

	/**
	 * Reads each adapter item's toString, not the row views, so rows that are not laid out still
	 * count.
	 */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(list.getAdapter().getItem(i).toString());
		}
		return texts;
	}

	/**
	 * Depth-first search that checks the view itself first and then its children in order,
	 * returning the first ListView or null. The loop condition ends at once for a view that is not
	 * a ViewGroup.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/**
	 * getMapAsync hands the map to a callback; idle lets it run, and the one-element array carries
	 * the target out of the lambda. If the callback has not run, null is returned.
	 */
	private static LatLng cameraTarget(MainActivity activity) {
		final LatLng[] target = new LatLng[1];
		((MapView) activity.findViewById(R.id.mapView_mv)).getMapAsync(map -> target[0] = map.getCameraPosition().target);
		AppHost.idle();
		return target[0];
	}
}
