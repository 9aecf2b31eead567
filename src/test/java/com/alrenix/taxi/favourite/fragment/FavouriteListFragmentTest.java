/*
 * Robolectric tests drive the favourites screen through the running app, with the addresses saved
 * through AddressDAO. The first test books from the map so that the default pickup becomes recent.
 * It then checks that the list shows rows under Recent and Favourite headers, that the action
 * mode's items move a row to Favourite and move the default-pickup mark, and that a swiped row
 * goes and comes back through the undo popup. The second test opens the list from the booking
 * form's pickup field and checks that the picked address fills it. The helpers rows, click and
 * swipe all read the activity field, so a test must start the app before calling them.
 */
package com.alrenix.taxi.favourite.fragment;

import static com.alrenix.taxi.history.fragment.BookingListFragmentTest.texts;
import static com.alrenix.taxi.search.fragment.SearchMapFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AddressDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteListFragmentTest {

	/**
	 * Each test assigns this after starting the app, and again after a restart, so the helpers
	 * always look at the activity that is currently shown.
	 */
	private MainActivity activity;

	@Before
	public void freshDatabase() throws Exception {
		// The database is emptied before each test, so the rows counted below are only the
		// addresses that the test saves or the app creates.
		AppHost.freshDatabase();
	}

	@Test
	public void bookedAddressIsRecentAndCanBeKeptRemovedAndMadeTheDefaultPickup() throws Exception {
		AppHost.saveProfile();
		AppHost.saveDefaultPickup();
		// Baker Street is saved as recent but not as the default pickup; the wait below expects
		// York Road to be the default pickup's street.
		address("221", "Baker Street", 51.5238, -0.1586, true, false);
		// the map starts at the default pickup, from which the user books
		activity = AppHost.startApp().get();
		assertTrue(AppHost.waitFor(() -> text(activity, R.id.map_search_info_box_tv).contains("York Road")));
		activity.findViewById(R.id.book_btn).performClick();
		AppHost.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> AddressDAO.getDefaultFrom().isRecent()));

		activity.findViewById(R.id.favourites_item_ll).performClick();
		// both under Recent, the newer first
		assertTrue(AppHost.waitFor(() -> rows().size() == 2));
		// The texts helper skips empty TextViews, so this row ends with the "Post code" label and
		// no value, and the "Recent" header comes first because it belongs to this row.
		assertEquals(Arrays.asList("Recent", "Street", "Baker Street", "No.", "221", "City", "London", "Post code"), rows().get(0));
		assertTrue(rows().get(1).containsAll(Arrays.asList("York Road", "Default pickup")));

		// Marking York Road a favourite moves it to the top under a Favourite header, and Baker
		// Street drops to the second row under Recent.
		click(1, R.id.action_add_favourite);
		assertTrue(AppHost.waitFor(() -> rows().get(0).containsAll(Arrays.asList("Favourite", "York Road"))));
		assertTrue(rows().get(1).containsAll(Arrays.asList("Recent", "Baker Street")));

		// one default pickup at a time
		click(1, R.id.action_default_from);
		// After Baker Street's row takes the mark, the old default pickup loses it, so at most one
		// row shows it.
		assertTrue(AppHost.waitFor(() -> rows().get(1).contains("Default pickup")));
		assertTrue(!rows().get(0).contains("Default pickup"));

		// swiped away, then brought back with the undo of the popup
		swipe(0);
		// Only Baker Street is left, because the swipe removed the favourite row at index 0.
		assertTrue(AppHost.waitFor(() -> rows().size() == 1 && rows().get(0).contains("Baker Street")));
		// The undo button lives in the popup that the EnhancedListView library shows, so its id
		// comes from that library's resources.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(de.timroes.android.listview.R.id.undo).performClick();
		assertTrue(AppHost.waitFor(() -> rows().size() == 2 && rows().get(0).containsAll(Arrays.asList("Favourite", "York Road"))));

		// the next start of the map is at the new default pickup
		activity.finish();
		// A fresh start checks that the new default pickup was stored and not only shown in the
		// list.
		activity = AppHost.startApp().get();
		assertTrue(AppHost.waitFor(() -> text(activity, R.id.map_search_info_box_tv).contains("Baker Street")));
	}

	@Test
	public void addressPickedFromTheListFillsTheBookingForm() throws Exception {
		AppHost.saveProfile();
		address("10", "York Road", 51.5033, -0.1196, true, false);
		activity = AppHost.startApp().get();
		activity.findViewById(R.id.booking_item_ll).performClick();
		AppHost.idle();
		activity.findViewById(R.id.from_bdv).performClick();
		AppHost.idle();
		// The wait below expects the third entry of the pickup chooser to open the favourites list
		// with the one saved address.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertTrue(AppHost.waitFor(() -> rows().size() == 1));
		// Item 0 picks the first entry of the action mode's menu rather than an item found by id.
		click(0, 0);
		assertTrue(AppHost.waitFor(() -> texts(activity.findViewById(R.id.from_bdv)).toString().contains("York Road")));
	}

	private FavouriteListFragment fragment() {
		// The fragment is found by its tag, so this works only while the favourites list has been
		// added to the activity.
		return (FavouriteListFragment) activity.getFragmentManager().findFragmentByTag(FavouriteListFragment.FAVOURITE_LIST_TAG);
	}

	private de.timroes.android.listview.EnhancedListView list() {
		// This reads the fragment's list field directly, which the test's package can see.
		return fragment().favouritesElv;
	}

	/** The texts of each row the list shows. */
	private List<List<String>> rows() {
		// A ListView creates its child rows only when laid out, so the window is measured and laid
		// out at 480 by 800 before the children are read.
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		List<List<String>> rows = new ArrayList<List<String>>();
		// Only the rows that fit on that screen exist as children; rows further down would not be
		// counted.
		for (int i = 0; i < list().getChildCount(); i++) {
			rows.add(texts(list().getChildAt(i)));
		}
		return rows;
	}

	/** Taps the row, then the action mode's item. */
	private void click(int row, int item) throws Exception {
		// Called only for its layout side effect, so that getChildAt(row) returns a view.
		rows();
		list().performItemClick(list().getChildAt(row), row, 0);
		AppHost.idle();
		// actionMode is private, so it is read by reflection; if the tap did not start an action
		// mode the field is null and getMenu throws.
		Field field = FavouriteListFragment.class.getDeclaredField("actionMode");
		field.setAccessible(true);
		Menu menu = ((ActionMode) field.get(fragment())).getMenu();
		// For example, click(1, R.id.action_default_from) finds the item by id, while click(0, 0)
		// takes the menu's first item.
		MenuItem menuItem = item == 0 ? menu.getItem(0) : menu.findItem(item);
		// The item must be visible, so the test fails when the fragment hides an action for the
		// chosen row instead of running it anyway.
		assertTrue(menuItem.isVisible());
		// performIdentifierAction runs the item's handler as a tap on it would.
		menu.performIdentifierAction(menuItem.getItemId(), 0);
		AppHost.idle();
	}

	private void swipe(int row) {
		rows();
		View view = list().getChildAt(row);
		// The touch follows the vertical centre of the row.
		float y = view.getTop() + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// The finger goes down at x 20, moves to x 60, 100 and so on up to 460 (eleven moves, each
		// x milliseconds after the start), and lifts at 460 after 500 ms. This is a swipe to the
		// right across most of the 480-wide screen.
		list().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int x = 60; x <= 460; x += 40) {
			list().dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list().dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 460, y, 0));
	}

	/**
	 * The town is always London and no post code is set. The entity is saved before it is
	 * returned.
	 */
	private static AddressDAO address(String houseNo, String street, double latitude, double longitude, boolean recent, boolean defaultFrom) {
		AddressDAO address = new AddressDAO();
		address.setHouseNo(houseNo);
		address.setStreetName(street);
		address.setTownOrDistrict("London");
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setIsRecent(recent);
		address.setIsDefaultFrom(defaultFrom);
		address.save();
		return address;
	}
}
