/*
 * Drives the navigation drawer of MainActivity: opening and closing it, each row replacing the
 * content frame, and which screen the app starts on. The drawer's slide is animated. After each
 * open, close or click the test therefore runs settle(), which advances the main looper in steps
 * and draws the window, so the drawer reaches its end state before the checks.
 */
package com.alrenix.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The drawer opens each row's screen; back closes the drawer, and leaves the app from a screen of the drawer. The first
 * screen follows the booking mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void eachRowOpensItsScreenAndBackCloses() throws Exception {
		MainActivity activity = AppHost.startApp().get();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// In the default, simplified booking mode the first screen is the map.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchMapFragment);

		activity.findViewById(R.id.drawer_iv).performClick();
		settle(activity);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// Back with the drawer open must only close it; the activity must not finish.
		activity.onBackPressed();
		settle(activity);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(activity.isFinishing());

		// The two arrays are parallel: row i must put screens[i] in the content frame. The map
		// comes last, so the loop ends on the screen the app started with.
		int[] rows = {R.id.booking_item_ll, R.id.favourites_item_ll, R.id.history_item_ll, R.id.profile_item_ll, R.id.map_item_ll};
		Class<?>[] screens = {BookingFragment.class, FavouriteListFragment.class, BookingListFragment.class, ProfileFragment.class,
				SearchMapFragment.class};
		for (int i = 0; i < rows.length; i++) {
			activity.openDrawer();
			settle(activity);
			activity.findViewById(rows[i]).performClick();
			settle(activity);
			assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertTrue(activity.findViewById(rows[i]).isSelected());
			assertFalse(drawer.isDrawerOpen(GravityCompat.START));
			// Exactly one back stack entry after every row means a row replaces the previous
			// drawer screen instead of stacking on it.
			assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
		}

		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// in the detailed booking mode the app opens on the booking form
		new TaxiSharedPreferences().setBookingMode(BookingMode.DETAILED);
		// The mode is only checked at start, so the app is started again after DETAILED is stored.
		activity = AppHost.startApp().get();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BookingFragment);
		assertTrue(activity.findViewById(R.id.booking_item_ll).isSelected());
	}

	/** Lets the drawer slide: a frame every 100 ms for 0.8 s. */
	private static void settle(MainActivity activity) {
		View screen = activity.getWindow().getDecorView();
		// The bitmap is as big as the decor view, so the view must already be laid out;
		// Bitmap.createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Drawing after each looper step gives the animated drawer a frame to move in, as it
			// would get on a device.
			screen.draw(canvas);
		}
	}
}
