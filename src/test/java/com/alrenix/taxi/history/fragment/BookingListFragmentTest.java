/*
 * Robolectric tests of the booking history screen. Each test first books jobs through
 * BookSpiceRequest against TaxiBookingService, then opens History from the drawer and finds rows
 * in the ListView by their job number. The tests cover status headers, pull-to-refresh, cancelling
 * and deleting through the action mode with a confirmation, swipe removal with undo, the business
 * booker's masked search, and a cancel that the server refuses. Most tests follow the same flow:
 * book, open, wait for the row, act, answer the dialog, then compare the row, the toast,
 * BookingDAO and the server's status. Several helpers are public static and are used by other test
 * classes.
 */
package com.alrenix.taxi.history.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.ws.TaxiBookingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The booking history, opened from the drawer, on bookings made through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingListFragmentTest {

	@Before
	public void freshHistory() throws Exception {
		// Every test starts from an empty database.
		clearHistory();
	}

	/** The stand-in, and a history without bookings of earlier tests. */
	public static void clearHistory() throws Exception {
		// Public so that other test classes can reset the same state before their own tests.
		AppHost.freshDatabase();
		AppHost.prepare();
	}

	@Test
	public void historyGroupsByStatusAndRefreshBringsTheServersStatus() throws Exception {
		// A booking in 0 minutes is sent without a time; the assertions expect it to show
		// DESPATCHED, while the one 60 minutes ahead stays BOOKED.
		String now = book(0, "Robert Brown", "07700900345", AppHost.LATITUDE, AppHost.LONGITUDE);
		String later = book(60, "Alice Green", "07700900111", AppHost.LATITUDE, AppHost.LONGITUDE);
		MainActivity activity = openHistory().get();
		// The wait also covers the end of the first refresh, so the statuses read are the server's
		// and not only the stored ones.
		assertTrue(AppHost.waitFor(() -> row(activity, now) != null && !swipeLayout(activity).isRefreshing()));
		assertEquals("BOOKED", status(row(activity, later)));
		assertEquals("DESPATCHED", status(row(activity, now)));
		// There is one header per status group, in list order: the later booking's BOOKED group
		// comes first.
		assertEquals(list("BOOKED", "DESPATCHED"), headers(activity));

		// the office cancels the taxi; the user pulls the list down
		TaxiBookingService.getInstance().cancelBooking(now);
		// Dragging 400 px down from a row is the pull-to-refresh gesture.
		drag(activity, row(activity, later), 0, 400);
		// a device's frame ends the spinner's animation, which starts the refresh; the host draws no frames
		View spinner = swipeLayout(activity).getChildAt(1);
		// getMethod finds the public method, but its class is not public, so setAccessible is
		// needed before invoke.
		Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		animationEnd.invoke(spinner);
		// The refresh fetches the cancelled status from the server, and the header changes with
		// it.
		assertTrue(AppHost.waitFor(() -> "CANCELLED".equals(status(row(activity, now)))));
		assertEquals(list("BOOKED", "CANCELLED"), headers(activity));
		assertEquals("CANCELLED", BookingDAO.getAll().get(1).status);
	}

	@Test
	public void cancelAsksFirstThenTheServerHoldsItCancelled() throws Exception {
		String job = book(60, "Alice Green", "07700900111", AppHost.LATITUDE, AppHost.LONGITUDE);
		MainActivity activity = openHistory().get();
		assertTrue(AppHost.waitFor(() -> row(activity, job) != null));

		chooseAction(activity, job, "Cancel booking");
		// The question names the job, so it also shows which row the action mode picked.
		assertEquals("Do you want to cancel booking #" + job + "?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Answering no must not reach the server.
		assertEquals("BOOKED", serverStatus(job));

		chooseAction(activity, job, "Cancel booking");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> "CANCELLED".equals(status(row(activity, job)))));
		assertEquals("CANCELLED", serverStatus(job));
		// The row's progress bar is hidden again once the cancel request finishes.
		assertEquals(View.GONE, row(activity, job).findViewById(R.id.progressBar_pb).getVisibility());
	}

	@Test
	public void cancelAndDeleteRemovesTheRow() throws Exception {
		String job = book(60, "Alice Green", "07700900111", AppHost.LATITUDE, AppHost.LONGITUDE);
		MainActivity activity = openHistory().get();
		assertTrue(AppHost.waitFor(() -> row(activity, job) != null));

		chooseAction(activity, job, "Delete booking");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Deleting cancels the booking on the server and removes it from both the list and
		// BookingDAO.
		assertTrue(AppHost.waitFor(() -> row(activity, job) == null));
		assertEquals("Booking deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("CANCELLED", serverStatus(job));
		assertTrue(BookingDAO.getAll().isEmpty());
	}

	@Test
	public void swipedRowGoesWithAnUndoThatBringsItBackAndRowsSwipeAgain() throws Exception {
		String cancelled = book(60, "Alice Green", "07700900111", AppHost.LATITUDE, AppHost.LONGITUDE);
		String booked = book(90, "Alice Green", "07700900111", AppHost.LATITUDE, AppHost.LONGITUDE);
		// Cancelled on the server before History opens; the wait below relies on the first refresh
		// to show it.
		TaxiBookingService.getInstance().cancelBooking(cancelled);
		MainActivity activity = openHistory().get();
		assertTrue(AppHost.waitFor(() -> "CANCELLED".equals(status(row(activity, cancelled))) && !swipeLayout(activity).isRefreshing()));

		// a booking that can still be cancelled asks first
		drag(activity, row(activity, booked), 250, 0);
		assertEquals("Do you want to cancel booking #" + booked + "?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("BOOKED", status(row(activity, booked)));

		// A cancelled booking is removed by the swipe straight away, with a toast, and one of the
		// two stored bookings goes.
		drag(activity, row(activity, cancelled), 250, 0);
		assertNull(row(activity, cancelled));
		assertEquals("Booking deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookingDAO.getAll().size());
		// The undo button in the library's popup puts back both the row and the stored booking.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(de.timroes.android.listview.R.id.undo).performClick();
		AppHost.idle();
		assertEquals("CANCELLED", status(row(activity, cancelled)));
		assertEquals(2, BookingDAO.getAll().size());

		// rows swipe again after the undo, and while the next removal can still be undone
		drag(activity, row(activity, cancelled), 250, 0);
		assertNull(row(activity, cancelled));
		assertEquals(1, BookingDAO.getAll().size());
		drag(activity, row(activity, booked), 250, 0);
		// The dialog shows that swiping still works while the previous removal can still be
		// undone.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void businessBookerFindsAUsersBookingsByThreeLettersAndThreeDigits() throws Exception {
		// The two names share their first three letters but their phones end in different digits,
		// so only one booking matches the search below.
		String robert = book(60, "Robert Brown", "07700900345", AppHost.LATITUDE, AppHost.LONGITUDE);
		String robin = book(70, "Robin Hood", "07700900999", AppHost.LATITUDE, AppHost.LONGITUDE);
		new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		// the dialog asks again after the device turns
		MainActivity activity = openHistory().recreate().get();
		AppHost.idle();

		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) search.findViewById(R.id.input_et)).setText("Rob345");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> row(activity, robert) != null && !swipeLayout(activity).isRefreshing()));
		assertNull(row(activity, robin));
		// Found bookings are masked: the name keeps its first three letters and the phone its last
		// three digits, each followed or preceded by six asterisks.
		assertEquals("Rob******", ((TextView) row(activity, robert).findViewById(R.id.name_row).findViewById(R.id.row_content_tv)).getText().toString());
		assertEquals("******345", ((TextView) row(activity, robert).findViewById(R.id.phone_row).findViewById(R.id.row_content_tv)).getText().toString());
		// the found booking is picked at once: its actions show, without a return journey
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(described(activity.getWindow().getDecorView(), "Track taxi") != null);
		described(activity.getWindow().getDecorView(), "More options").performClick();
		AppHost.idle();
		assertEquals(list("Cancel booking", "Delete booking"), texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
	}

	@Test
	public void refusedCancelKeepsTheBookingAndSaysWhy() throws Exception {
		String job = book(60, "Alice Green", "07700900111", AppHost.LATITUDE, AppHost.LONGITUDE);
		MainActivity activity = openHistory().get();
		assertTrue(AppHost.waitFor(() -> row(activity, job) != null && !swipeLayout(activity).isRefreshing()));
		// the office cancelled it meanwhile, the list still shows it booked
		TaxiBookingService.getInstance().cancelBooking(job);

		chooseAction(activity, job, "Delete booking");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> row(activity, job).findViewById(R.id.progressBar_pb).getVisibility() == View.GONE));
		// The refusal message comes from the webservice module's string resources.
		assertEquals(activity.getString(com.alrenix.taxi.webservice.R.string.InvalidStatusShouldBeCancelled), ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookingDAO.getAll().size());

		chooseAction(activity, job, "Cancel booking");
		answer(DialogInterface.BUTTON_POSITIVE);
		// The cancel is refused too, so a second toast is shown and the row keeps the BOOKED
		// status it had before.
		assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2 && row(activity, job).findViewById(R.id.progressBar_pb).getVisibility() == View.GONE));
		assertEquals("BOOKED", status(row(activity, job)));
	}

	/** Books through the stand-in and keeps the booking as BookSpiceRequest does; returns its job number. */
	public static String book(int inMinutes, String name, String phone, double latitude, double longitude) throws Exception {
		// The street name is built from the latitude, so bookings at different points can be told
		// apart.
		Address from = new Address();
		from.setStreetName("Pickup " + latitude);
		from.setLatitude(latitude);
		from.setLongitude(longitude);
		PassengerContact passenger = new PassengerContact();
		passenger.setName(name);
		passenger.setPhone(phone);
		Calendar when = Calendar.getInstance();
		when.add(Calendar.MINUTE, inMinutes);
		AccountDAO user = new AccountDAO();
		user.fullName = "App User";
		user.phone = "07700900000";
		// Any inMinutes of 0 or less sends no time, so the booking is for now.
		KSoapBooking booking = new KSoapBooking.Builder().setFrom(from).setPassenger(passenger).setWhen(inMinutes > 0 ? when : null).build();
		// loadDataFromNetwork runs the request on the calling thread, so the job exists on the
		// server when this returns.
		return new BookSpiceRequest(booking, user).loadDataFromNetwork().getJobNumber();
	}

	/** Starts the app and opens History from the drawer. */
	public static ActivityController<MainActivity> openHistory() throws Exception {
		ActivityController<MainActivity> controller = AppHost.startApp();
		// The drawer's History item opens the list; idling lets the fragment transaction run.
		controller.get().findViewById(R.id.history_item_ll).performClick();
		AppHost.idle();
		return controller;
	}

	/** The list's row of the job, or null when none shows it. */
	public static View row(Activity activity, String job) {
		// Only rows laid out on screen are searched, so a job scrolled out of view also gives
		// null.
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows show the job number with a leading "#", for example "#" followed by the job.
			if (((TextView) row.findViewById(R.id.jobNumber_tv)).getText().toString().equals("#" + job)) {
				return row;
			}
		}
		return null;
	}

	/** Taps the job's row and picks the action from the action mode (or its overflow menu). */
	public static void chooseAction(Activity activity, String job, String action) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		View row = row(activity, job);
		// The adapter position comes from the row view, so the row must be shown; a null row fails
		// here.
		list.performItemClick(row, list.getPositionForView(row), 0);
		AppHost.idle();
		View decor = activity.getWindow().getDecorView();
		// An action that fits in the action mode is a view with that content description;
		// otherwise it sits in the "More options" popup list.
		View item = described(decor, action);
		if (item != null) {
			item.performClick();
		} else {
			described(decor, "More options").performClick();
			AppHost.idle();
			ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			for (int i = 0; i < menu.getChildCount(); i++) {
				if (texts(menu.getChildAt(i)).contains(action)) {
					// The click passes the child index as both position and id, so it matches the
					// adapter only while the popup is not scrolled.
					menu.performItemClick(menu.getChildAt(i), i, i);
				}
			}
		}
		AppHost.idle();
	}

	/** A touch drag across the screen from the middle-left of the view, as a finger does it. */
	public static void drag(Activity activity, View from, float dx, float dy) {
		int[] at = new int[2];
		from.getLocationOnScreen(at);
		// The drag starts one eighth of the way across the view and 40 px below its top edge.
		float x = at[0] + from.getWidth() / 8f;
		float y = at[1] + 40;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 30 ms apart, each cover a tenth of the distance: with dx 250 the moves step
		// 25, 50 and so on up to 250.
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Two seconds on the main looper let swipe and refresh animations finish before the state
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppHost.idle();
	}

	private static String status(View row) {
		// A null row gives null, so waitFor conditions can be polled before the row exists.
		return row == null ? null : ((TextView) row.findViewById(R.id.status_row).findViewById(R.id.row_content_tv)).getText().toString();
	}

	private static List<String> headers(Activity activity) {
		List<String> headers = new ArrayList<>();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every row has a separator that is visible only on the first row of a status group,
			// so collecting the visible ones lists the headers in order.
			View separator = list.getChildAt(i).findViewById(R.id.separator);
			if (separator.getVisibility() == View.VISIBLE) {
				headers.addAll(texts(separator));
			}
		}
		return headers;
	}

	public static android.support.v4.widget.SwipeRefreshLayout swipeLayout(Activity activity) {
		return (android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.swipe_srl);
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.idle();
	}

	private static String serverStatus(String job) throws Exception {
		// The status comes straight from the service, independent of what the list shows.
		return TaxiBookingService.getInstance().getBookingStatus(Collections.singletonList(job)).get(0).getStatus().toString();
	}

	private static List<String> list(String... items) {
		return java.util.Arrays.asList(items);
	}

	private static View described(View view, String description) {
		// A hidden view hides its whole subtree, so items that are not shown are never matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// String.valueOf turns a missing description into "null", so a view without one never
		// matches a real action name.
		if (description.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The search is depth-first and returns the first match in child order.
				View found = described(((ViewGroup) view).getChildAt(i), description);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Texts are collected depth-first in child order, skipping hidden views with their children
	 * and any empty TextView.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
