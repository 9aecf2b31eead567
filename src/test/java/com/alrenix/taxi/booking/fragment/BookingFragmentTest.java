/*
 * Two end-to-end tests drive the booking form through MainActivity under Robolectric, backed by
 * AppHost's server, device location and geocoder. Each test seeds preferences and database rows
 * before starting the app, because the form reads them when it opens. It then works the form
 * through helpers that look up views inside the fragment currently in content_frame and run the
 * main looper after each action. Every test starts on an empty database and ends by taking the
 * activity down.
 */
package com.alrenix.taxi.booking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.ws.TaxiBookingService;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.Predicate;

/** The detailed booking form, opened at start in DETAILED mode, filled in and booked as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {

	/**
	 * The app keeps its database helper in a static field. Without this, rows from an earlier test
	 * would be seen here; for example, BookingDAO.getAll().get(0) could return another test's
	 * booking.
	 */
	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	/**
	 * Set by each test through AppHost.startApp; leave() uses it to take the activity down.
	 */
	private ActivityController<MainActivity> app;
	private MainActivity activity;

	/** The device's contacts: each picked data row holds one postal address. */
	public static class Contacts extends ContentProvider {
		/**
		 * Whatever URI, projection or selection is asked for, the answer is the same single row.
		 * Every pick therefore yields the same address text, and the geocoder answer set
		 * beforehand decides whether it is found.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS});
			cursor.addRow(new Object[]{"221B Baker Street\nLondon NW1 6XE"});
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as loaded. The write operations change
		 * nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void fillFromMapFavouritesAndContactThenBookWithAccountAndCallOffice() throws Exception {
		// Set before the app starts, so the detailed form is the first screen.
		new TaxiSharedPreferences().setBookingMode(BookingMode.DETAILED);
		AccountDAO account = account("Ann Smith", "07700900123", "SMS");
		// An account number is saved so that the ACCOUNT payment chosen later has a company
		// account to book with.
		account.accountNumber = "1001";
		account.verified = true;
		account.save();
		AddressDAO favourite = address("1", "Canada Square", "E14 5AB", 51.5049, -0.0195);
		favourite.setIsFavourite(true);
		favourite.save();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		app = AppHost.startApp();
		activity = app.get();
		assertTrue(form() instanceof BookingFragment);

		click(R.id.from_bdv);
		choose(R.string.search_on_map);
		saveFromMap();
		// The map shows the device location from AppHost, which the geocoder turns into this
		// address.
		assertEquals("10 York Road, London, SE1 7ND", content(R.id.from_bdv));

		click(R.id.to_bdv);
		choose(R.string.from_favourites);
		final ListView favourites = (ListView) form().getView().findViewById(R.id.favourites_elv);
		// The favourites list fills after the screen shows, so the test waits. Exactly one row is
		// expected because one favourite was saved.
		assertTrue(AppHost.waitFor(() -> favourites.getChildCount() == 1));
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		AppHost.idle();
		text(activity.getString(R.string.use_address)).performClick();
		AppHost.idle();
		assertEquals("1 Canada Square, London, E14 5AB", content(R.id.to_bdv));

		// a contact's address that the geocoder cannot find is reported and leaves the form usable
		AppHost.geocoderAnswers();
		// The geocoder now answers nothing, so the contact's address cannot be resolved.
		pickContactFor(R.id.via_bdv);
		// waitFor runs the main looper until the via field is enabled. Only then are the toast and
		// the unchanged placeholder checked.
		assertTrue(AppHost.waitFor(() -> form().getView().findViewById(R.id.via_bdv).isEnabled()));
		assertEquals(activity.getString(R.string.contact_address_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.tap_to_select), content(R.id.via_bdv));
		AppHost.geocoderAnswers(AppHost.address("221B", "Baker Street", "London", "NW1 6XE", 51.5237, -0.1585));
		pickContactFor(R.id.via_bdv);
		// The second pick is resolved by the Baker Street answer, shown as house and street, town,
		// post code.
		assertTrue(AppHost.waitFor(() -> content(R.id.via_bdv).equals("221B Baker Street, London, NW1 6XE")));

		click(R.id.when_bdv);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DateTime tomorrow = DateTime.now().plusDays(1);
		((DatePicker) find(dialog.getWindow().getDecorView(), v -> v instanceof DatePicker)).updateDate(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
		TimePicker time = (TimePicker) find(dialog.getWindow().getDecorView(), v -> v instanceof TimePicker);
		time.setCurrentHour(10);
		time.setCurrentMinute(30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// The pattern gives, for example, "Tue 5 Mar, 10:30".
		assertEquals(tomorrow.withTime(10, 30, 0, 0).toString("EEE d MMM, HH:mm"), content(R.id.when_bdv));

		// the notes' limit is 32 with an SMS callback
		click(R.id.details_bs);
		View notes = form().getView().findViewById(R.id.notes_bdv);
		((EditText) notes.findViewById(R.id.content_et)).setText("Ring at the gate");
		// "Ring at the gate" is 16 characters long, half of the 32 limit.
		assertEquals("16", ((TextView) notes.findViewById(R.id.counter_tv)).getText().toString());
		// the details fetch the company's five vehicle types, offered after "All"
		final Spinner vehicle = (Spinner) form().getView().findViewById(R.id.vehicle_pref_bdv).findViewById(R.id.content_spn);
		// Count 6 is "All" plus the five types from the server, so "Estate" at position 2 is the
		// second of them. The test waits because the types arrive from the server after the
		// details open.
		assertTrue(AppHost.waitFor(() -> vehicle.getCount() == 6 && "Estate".equals(vehicle.getItemAtPosition(2))));
		Spinner payment = (Spinner) form().getView().findViewById(R.id.payment_bdv).findViewById(R.id.content_spn);
		// Chosen by index, so the assertion also checks that ACCOUNT is the second option.
		payment.setSelection(1);
		AppHost.idle();
		assertEquals("ACCOUNT", payment.getSelectedItem());

		// Booking with an account payment shows a dialog, and its first shown EditText takes the
		// password.
		click(R.id.book_btn);
		((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("acme");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String confirmation = activity.getString(R.string.book_confirmation);
		assertTrue(AppHost.waitFor(() -> text(confirmation) != null));
		// The crouton reads the confirmation string followed by the job number. If it showed that
		// string followed by 4711, the job number here would be "4711".
		String jobNumber = ((TextView) text(confirmation)).getText().toString().substring(confirmation.length());
		// the server holds the job, booked for tomorrow and so not yet despatched
		BookingResults status = TaxiBookingService.getInstance().getBookingStatus(Collections.singletonList(jobNumber)).get(0);
		assertEquals("BOOKED", status.getStatus().toString());

		// the form waits while the confirmation shows; a tap on it clears the form for the next booking
		assertFalse(form().getView().findViewById(R.id.footer_rl).isEnabled());
		View crouton = text(confirmation);
		// The confirmation's text view itself has no click listener, so the test climbs to the
		// first ancestor that has one, the view the user taps.
		while (!crouton.hasOnClickListeners()) {
			crouton = (View) crouton.getParent();
		}
		crouton.performClick();
		// The footer is enabled again once the confirmation is dismissed, and the cleared form
		// shows the placeholder in the via field.
		assertTrue(AppHost.waitFor(() -> form().getView().findViewById(R.id.footer_rl).isEnabled()));
		assertEquals(activity.getString(R.string.tap_to_select), content(R.id.via_bdv));
		click(R.id.footer_rl);
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_call_message, "+441234567890"), shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// Only an ACTION_CALL start is expected here, because pickContactFor cleared the earlier
		// pick intents. The call works because AppHost granted CALL_PHONE.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:+441234567890", dial.getDataString());
	}

	/**
	 * Starts the app in business booker mode with a required destination and a default phone.
	 * Booking is first refused without a passenger name and destination, then made with the
	 * default phone.
	 */
	@Test
	public void businessBookerNeedsPassengerAndMandatoryDestination() throws Exception {
		TaxiSharedPreferences preferences = new TaxiSharedPreferences();
		preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		preferences.setBusinessBookerMandatoryDestination(true);
		preferences.setBusinessBookerDefaultPhoneEnabled(true);
		preferences.setBusinessBookerPhone("02079460000");
		account("Reception", "02079460000", "NONE").save();
		// The default pickup sits at AppHost's device coordinates, so the from field opens filled.
		AddressDAO office = address("10", "York Road", "SE1 7ND", AppHost.LATITUDE, AppHost.LONGITUDE);
		office.setIsDefaultFrom(true);
		office.save();
		app = AppHost.startApp();
		activity = app.get();
		assertEquals("10 York Road, London, SE1 7ND", content(R.id.from_bdv));

		// With no passenger name and no destination, the name field gets an error and the to field
		// shows its error icon. The filled from field shows none.
		click(R.id.book_btn);
		ProfileEditText name = (ProfileEditText) form().getView().findViewById(R.id.profile_name_pet);
		assertNotNull(name.getEditText().getError());
		View to = form().getView().findViewById(R.id.to_bdv);
		assertEquals(View.VISIBLE, to.findViewById(R.id.error_iv).getVisibility());
		// The error text is only set on the content once the icon is tapped.
		to.findViewById(R.id.error_iv).performClick();
		assertEquals(activity.getString(R.string.to_required), ((TextView) to.findViewById(R.id.content_tv)).getError().toString());
		assertEquals(View.GONE, form().getView().findViewById(R.id.from_bdv).findViewById(R.id.error_iv).getVisibility());

		name.getEditText().setText("Bob Jones");
		click(R.id.to_bdv);
		choose(R.string.search_on_map);
		saveFromMap();
		// The typed name is still there after the map screen has returned to the form.
		assertEquals("Bob Jones", ((ProfileEditText) form().getView().findViewById(R.id.profile_name_pet)).toString());
		// no passenger phone: the booker books with the default one
		click(R.id.book_btn);
		AlertDialog fillPhone = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.fill_phone_number_question), shadowOf(fillPhone).getMessage().toString());
		// The negative answer books without a passenger phone, so the booker's default phone is
		// used.
		fillPhone.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		final String confirmation = activity.getString(R.string.book_confirmation);
		assertTrue(AppHost.waitFor(() -> text(confirmation) != null));
		// The fresh database holds only this booking, so it is the first row.
		BookingDAO booked = BookingDAO.getAll().get(0);
		assertEquals("Bob Jones", booked.passenger.name);
		assertEquals("02079460000", booked.passenger.phone);
		assertEquals(View.GONE, form().getView().findViewById(R.id.to_bdv).findViewById(R.id.error_iv).getVisibility());
	}

	/** The user leaves the app; its croutons go with it. */
	@After
	public void leave() {
		// Runs the lifecycle in the order Android would when the user leaves.
		app.pause().stop().destroy();
	}

	/**
	 * Returns an unsaved account, so callers can set more fields before saving it.
	 */
	private static AccountDAO account(String name, String phone, String callback) {
		AccountDAO account = new AccountDAO();
		account.fullName = name;
		account.phone = phone;
		account.callback = callback;
		return account;
	}

	/**
	 * Returns an unsaved address whose town is always London. Callers set flags such as favourite
	 * or default pickup, then save.
	 */
	private static AddressDAO address(String houseNo, String street, String postCode, double latitude, double longitude) {
		AddressDAO address = new AddressDAO();
		address.setHouseNo(houseNo);
		address.setStreetName(street);
		address.setTownOrDistrict("London");
		address.setPostCode(postCode);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	/**
	 * The fragment in content_frame, which is the form or, while a map search is open, the map.
	 * Each helper asks again instead of keeping a reference.
	 */
	private Fragment form() {
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Each address field holds its shown text in a child content_tv.
	 */
	private String content(int id) {
		return ((TextView) form().getView().findViewById(id).findViewById(R.id.content_tv)).getText().toString();
	}

	private void click(int id) {
		// Fails the test on a disabled view, since a user could not tap it.
		assertTrue(form().getView().findViewById(id).isEnabled());
		form().getView().findViewById(id).performClick();
		AppHost.idle();
	}

	/** Picks the option of the address field's dialog. */
	private void choose(int label) {
		// Matches options by their shown label, not by position, and fails with the missing label
		// when none matches.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView options = dialog.getListView();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (activity.getString(label).equals(options.getAdapter().getItem(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no option " + activity.getString(label));
	}

	private void pickContactFor(int field) {
		click(field);
		choose(R.string.contacts);
		// The contacts option must start an ACTION_PICK for a result. Clearing the started
		// activities keeps later checks of getNextStartedActivity from seeing it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).clearNextStartedActivities();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/5")));
	}

	/** On the map opened for a field: waits for the device's address, then saves it into the form. */
	private void saveFromMap() throws Exception {
		final TextView address = (TextView) form().getView().findViewById(R.id.map_search_info_box_tv);
		// The info box fills once the device location is geocoded. The map screen's own book_btn
		// then saves the address into the field and goes back to the form.
		assertTrue(AppHost.waitFor(() -> address.getText().length() > 0));
		click(R.id.book_btn);
		assertTrue(form() instanceof BookingFragment);
	}

	/** The first view under root that is shown and passes the test. */
	private static View find(View root, Predicate<View> test) {
		// Depth first, checking the root before its children. isShown also requires every ancestor
		// to be visible, so nothing inside a hidden group is returned.
		if (root.isShown() && test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View text(String prefix) {
		// Returns null when no shown TextView starts with the prefix. This lets waitFor poll for
		// the confirmation and lets the test find buttons by label.
		return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
	}
}
