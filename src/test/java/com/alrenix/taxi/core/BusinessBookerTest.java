/*
 * Exercises business booker mode through MainActivity under Robolectric: turning the mode on in
 * its settings, the booking-first drawer it leads to, the idle screen and the way back from it,
 * and the password that then guards the profile with limited attempts and a timed penalty. The
 * tests use AppHost to start the app, call AppHost.idle() after each action and use
 * AppHost.waitFor for results that come later. Shared preferences are read back directly to check
 * what the settings screen and the password dialog stored.
 */
package com.alrenix.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Business booker mode: its settings screen, the password that guards the profile and the idle screen. */
@RunWith(RobolectricTestRunner.class)
public class BusinessBookerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs both before and after each test, so a stored mode, password or started activity from
	 * one test doesn't reach the next. The reminder flag matters because answerPassword reads the
	 * latest dialog, and a card reminder could be that dialog.
	 */
	@Before
	@After
	public void freshProcess() throws Exception {
		AppHost.freshProcess();
		// no card reminder in the way
		new TaxiSharedPreferences().setMarkedDoNotShowCCReminderDialog(true);
	}

	@Test
	public void modeOnGivesTheBookingFormAndIdleScreenAndPasswordGuardedProfileThenOff() throws Exception {
		saveProfile();
		final MainActivity activity = AppHost.startApp().get();
		// Before the mode is on, the drawer's map row is shown; the later checks expect it gone
		// once the mode is saved.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_item_ll).getVisibility());

		openSettings(activity);
		// The mode row is a compound view, so the click goes to its inner switch and not to the
		// row itself.
		click(activity.findViewById(R.id.business_booker_mode_s).findViewById(R.id.profile_switch_s));
		type(activity.findViewById(R.id.business_booker_password_pet), "secret");
		// the company's vehicle types come from the server; the booker allows all but the first
		click(activity.findViewById(R.id.business_booker_vehicle_preferences_s).findViewById(R.id.profile_switch_s));
		// The list fills once the server answers, so the test waits for at least two rows. The
		// first row is clicked to uncheck it, and the second must stay checked.
		final ViewGroup vehicles = (ViewGroup) activity.findViewById(R.id.business_booker_vehicle_list_ll);
		assertTrue(AppHost.waitFor(() -> vehicles.getChildCount() > 1));
		CheckBox first = (CheckBox) vehicles.getChildAt(0);
		click(first);
		// the default pickup is chosen on the map and comes back to the settings
		activity.findViewById(R.id.business_booker_default_from_button).performClick();
		pickOnMap(activity);
		// The description inside the default-from row shows the address that came back from the
		// map, which is the default pickup saved before the app started.
		TextView pickup = (TextView) activity.findViewById(R.id.business_booker_default_from_button).findViewById(R.id.profile_button_description_tv);
		assertTrue(pickup.getText().toString().contains("York Road"));
		// The password typed before the trip to the map must still be in its field when the
		// settings come back.
		assertEquals("secret", ((EditText) activity.findViewById(R.id.business_booker_password_pet).findViewById(R.id.profile_et)).getText().toString());
		// The checks below read the mode, default pickup and vehicle list from storage, and these
		// are stored by choosing the save menu item.
		shadowOf(activity).clickMenuItem(R.id.action_save);
		AppHost.idle();

		// the mode is on: the map and favourites rows are gone and the booking form asks for the passenger
		assertEquals(ApplicationMode.BUSINESS_BOOKER, new TaxiSharedPreferences().getApplicationMode());
		assertEquals(View.GONE, activity.findViewById(R.id.map_item_ll).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.favourites_item_ll).getVisibility());
		assertTrue(visible(activity, BookingFragment.BOOKING_TAG));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_name_pet).getVisibility());
		assertTrue(((BookingDetailView) activity.findViewById(R.id.from_bdv)).getContentText().contains("York Road"));
		assertTrue(AddressDAO.getDefaultFrom().getStreetName().contains("York Road"));
		// The stored list is expected in checkbox order. Entry 0 carries the first checkbox's
		// label and is unchecked, and entry 1 is checked.
		VehiclePreferencesResult firstType = new TaxiSharedPreferences().getVehiclePreferencesList().get(0);
		assertEquals(first.getText().toString(), firstType.getVehicleType());
		assertFalse(firstType.isChecked());
		assertTrue(new TaxiSharedPreferences().getVehiclePreferencesList().get(1).isChecked());

		// untouched for the idle timeout, the app gives way to the idle screen; a touch brings it back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.idle_timeout)));
		assertTrue(activity.isFinishing());
		// getNextStartedActivity takes the intent off Robolectric's queue, so the next call
		// returns the following start, here the one the idle screen makes.
		Intent idle = shadowOf(app).getNextStartedActivity();
		assertEquals(IdleActivity.class.getName(), idle.getComponent().getClassName());
		IdleActivity idleActivity = Robolectric.buildActivity(IdleActivity.class, idle).setup().get();
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is the touch. After it the idle screen must be
		// finishing and must have started MainActivity.
		idleActivity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(idleActivity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the profile is behind the password now
		final MainActivity again = AppHost.startApp().get();
		assertTrue(visible(again, BookingFragment.BOOKING_TAG));
		again.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		// The profile row now asks for the password in a dialog before the profile is shown.
		answerPassword("secret");
		assertTrue(visible(again, ProfileFragment.PROFILE_TAG));
		again.findViewById(R.id.business_booker_button).performClick();
		AppHost.idle();
		// Toggling the same switch off and saving returns the mode to NORMAL and brings back the
		// map and favourites rows.
		click(again.findViewById(R.id.business_booker_mode_s).findViewById(R.id.profile_switch_s));
		shadowOf(again).clickMenuItem(R.id.action_save);
		AppHost.idle();
		assertEquals(ApplicationMode.NORMAL, new TaxiSharedPreferences().getApplicationMode());
		assertEquals(View.VISIBLE, again.findViewById(R.id.map_item_ll).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.favourites_item_ll).getVisibility());
	}

	/**
	 * After a default pickup is chosen on the map and the settings return, back must land on the
	 * profile and not on the map.
	 */
	@Test
	public void backFromSettingsReopenedByTheMapGoesToTheProfile() throws Exception {
		saveProfile();
		final MainActivity activity = AppHost.startApp().get();
		openSettings(activity);
		activity.findViewById(R.id.business_booker_default_from_button).performClick();
		pickOnMap(activity);
		activity.onBackPressed();
		AppHost.idle();
		assertTrue(visible(activity, ProfileFragment.PROFILE_TAG));
	}

	@Test
	public void wrongPasswordsCountDownToAPenaltyThatEnds() throws Exception {
		TaxiSharedPreferences preferences = new TaxiSharedPreferences();
		// The mode is set in preferences directly, so no password is stored when the profile row
		// is first clicked.
		preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		MainActivity activity = AppHost.startApp().get();
		View profileRow = activity.findViewById(R.id.profile_item_ll);

		// no password set: the profile opens at once
		profileRow.performClick();
		AppHost.idle();
		assertTrue(visible(activity, ProfileFragment.PROFILE_TAG));

		preferences.setBusinessBookerPassword("secret");
		// The attempt count comes from resources, and the loop gives one wrong answer fewer than
		// that, leaving a single attempt. With 3 attempts, the two wrong answers leave the stored
		// counter at 2 and then at 1.
		int attempts = app.getResources().getInteger(R.integer.business_booker_password_attempts);
		for (int i = 1; i < attempts; i++) {
			profileRow.performClick();
			AppHost.idle();
			answerPassword("wrong");
			assertEquals(app.getString(R.string.business_booker_wrong_password), ShadowToast.getTextOfLatestToast());
			assertEquals(attempts - i, preferences.getBusinessBookerPasswordAttempts());
		}
		// a right answer in between restores all attempts; answering the dialog also counts as use
		int timeout = app.getResources().getInteger(R.integer.idle_timeout);
		// Worked through with a 60000 ms timeout: wait 59000 ms, answer right, then wait 2000 ms.
		// That is 61000 ms after the last wrong answer but only 2000 ms after the right one, so
		// the activity must not be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout - 1000));
		profileRow.performClick();
		AppHost.idle();
		answerPassword("secret");
		// The right answer sets the counter back to the full resource value, not just one higher.
		assertEquals(attempts, preferences.getBusinessBookerPasswordAttempts());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(activity.isFinishing());

		// A full run of wrong answers, as many as the attempts, uses up the counter. The last
		// answer shows the penalty toast instead of the wrong-password one.
		for (int i = 0; i < attempts; i++) {
			profileRow.performClick();
			AppHost.idle();
			answerPassword("wrong");
		}
		assertEquals(app.getString(R.string.business_booker_penalty), ShadowToast.getTextOfLatestToast());

		// during the penalty not even the password is asked
		ShadowAlertDialog.reset();
		profileRow.performClick();
		AppHost.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.business_booker_penalty), ShadowToast.getTextOfLatestToast());

		// once the penalty time has passed, the password is asked again
		long penalty = app.getResources().getInteger(R.integer.business_booker_penalty_minutes) * 60 * 1000L;
		preferences.setBusinessBookerPenaltyTimestamp(System.currentTimeMillis() - penalty - 1000);
		profileRow.performClick();
		AppHost.idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A saved profile, and a default pickup kept from earlier, which the map offers again. */
	private static void saveProfile() {
		AppHost.saveDefaultPickup();
		AppHost.saveProfile();
	}

	/**
	 * Goes from the drawer's profile row to the business booker button, and fails at once if the
	 * settings fragment is not the one shown.
	 */
	private static void openSettings(MainActivity activity) {
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		activity.findViewById(R.id.business_booker_button).performClick();
		AppHost.idle();
		assertTrue(visible(activity, BusinessBookerFragment.BUSINESS_BOOKER_TAG));
	}

	/**
	 * Waits until the map is visible and its book button enabled, then presses it to take the
	 * point. It then waits until the settings' default-from button exists again, which means the
	 * settings are back.
	 */
	private static void pickOnMap(final MainActivity activity) throws Exception {
		assertTrue(AppHost.waitFor(() -> visible(activity, SearchMapFragment.SEARCH_MAP_TAG)
				&& activity.findViewById(R.id.book_btn).isEnabled()));
		activity.findViewById(R.id.book_btn).performClick();
		assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.business_booker_default_from_button) != null));
	}

	/**
	 * Reads the most recent dialog, whose own view is expected to be the EditText itself, types
	 * the answer and presses the positive button.
	 */
	private static void answerPassword(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	/**
	 * Returns false both when no fragment has the tag and when one is added but not visible.
	 */
	private static boolean visible(MainActivity activity, String tag) {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.isVisible();
	}

	private static void click(View view) {
		view.performClick();
		AppHost.idle();
	}

	/**
	 * Like the switches, the field is nested in a profile row, so the text goes to its inner
	 * profile_et.
	 */
	private static void type(View profileEditText, String text) {
		((EditText) profileEditText.findViewById(R.id.profile_et)).setText(text);
	}
}
