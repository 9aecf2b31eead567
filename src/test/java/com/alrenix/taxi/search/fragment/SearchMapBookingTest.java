/*
 * Books a taxi from the map screen's Book button and checks the dialogs and records around the
 * booking. A test saves or leaves out an account profile, starts the app and waits for Book to be
 * enabled, then clicks Book and confirms in the ConfirmationDialog. It then waits for a shown text
 * that starts with the confirmation string. The job number is the rest of that text; it is looked
 * up in TaxiBookingService and among the BookingDAO rows. The activity field is set by start and
 * read by the non-static helpers, so start must run before them.
 */
package com.alrenix.taxi.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.ws.TaxiBookingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** Booking from the map screen, through MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapBookingTest {

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	/**
	 * Set by start and read by clickBook, confirm, dialog, waitForText and tap.
	 */
	private MainActivity activity;

	@Test
	public void bookFromTheMapWithASavedProfile() throws Exception {
		// The profile has no account number and no password and is unverified; the confirmation
		// then names CASH as the payment.
		saveProfile("", "", false);
		start();

		clickBook();
		DialogFragment confirmation = dialog(ConfirmationDialog.CONFIRMATION_DIALOG_TAG);
		// The pickup in the question is the device location's address, with house number 10.
		assertEquals("Pay by CASH for any vehicle from 10 York Road, London, SE1 7ND?",
				((TextView) confirmation.getDialog().findViewById(R.id.dialog_confirm_booking_information)).getText().toString());
		((AlertDialog) confirmation.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		TextView crouton = waitForText(activity.getString(R.string.book_confirmation));
		// The job number is whatever follows the confirmation string in the crouton's text.
		String jobNumber = crouton.getText().toString().substring(activity.getString(R.string.book_confirmation).length());
		// the stand-in holds it, and the history has it
		assertEquals(1, TaxiBookingService.getInstance().getBookingStatus(Collections.singletonList(jobNumber)).size());
		BookingDAO booking = find(jobNumber);
		assertEquals("10", booking.fromAddress.getHouseNo());
		assertEquals("York Road", booking.fromAddress.getStreetName());
		// The saved booking's pickup row is flagged as a recent address.
		assertTrue(booking.fromAddress.isRecent());
	}

	@Test
	public void withoutProfileTheEmptyProfileDialogShows() throws Exception {
		start();
		clickBook();
		// Without a profile, Book shows an alert carrying the empty-profile message. No
		// confirmation dialog is added and no booking is stored.
		assertNotNull(findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), activity.getString(R.string.dialog_empty_profile)));
		assertNull(activity.getFragmentManager().findFragmentByTag(ConfirmationDialog.CONFIRMATION_DIALOG_TAG));
		assertTrue(BookingDAO.getAll().isEmpty());
	}

	@Test
	public void showMoreOpensTheDetailedFormWithThePickup() throws Exception {
		start();
		activity.findViewById(R.id.show_more_ib).performClick();
		AppHost.idle();
		assertNotNull(activity.getFragmentManager().findFragmentByTag(BookingFragment.BOOKING_TAG));
		// The detailed form is added under BOOKING_TAG, and its from field shows the map's pickup.
		assertNotNull(findText(activity.findViewById(R.id.from_bdv), "10 York Road"));
	}

	@Test
	public void accountPasswordIsAskedUnlessMemorised() throws Exception {
		// The account is 1001, verified, with no password kept, so the password dialog must appear
		// after confirming.
		saveProfile("1001", "", true);
		start();

		// no password kept: it is asked, and the stand-in refuses a wrong one
		clickBook();
		confirm();
		// The password dialog's tag is its class's canonical name followed by "_tag".
		DialogFragment passwordDialog = dialog(InputAccountPasswordDialog.class.getCanonicalName() + "_tag");
		((EditText) find(passwordDialog.getDialog().getWindow().getDecorView(), EditText.class)).setText("wrong");
		((AlertDialog) passwordDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refusal string comes from the webservice module's R, not the app's.
		View refusal = waitForText(activity.getString(com.alrenix.taxi.webservice.R.string.invalidAccountPassword));
		assertTrue(BookingDAO.getAll().isEmpty());
		// Hiding the refusal and waiting for Book to be enabled again readies the second attempt.
		tap(refusal);

		// the profile keeps the password: booked at once
		saveProfile("1001", "acme", true);
		clickBook();
		confirm();
		// With the password kept, no password dialog is added and the job is booked directly. One
		// row in total shows that the refused attempt stored nothing.
		assertNull(activity.getFragmentManager().findFragmentByTag(InputAccountPasswordDialog.class.getCanonicalName() + "_tag"));
		waitForText(activity.getString(R.string.book_confirmation));
		assertEquals(1, BookingDAO.getAll().size());
	}

	/**
	 * Linear search by job number. It throws AssertionError naming the number, so a missing row
	 * fails the test.
	 */
	private static BookingDAO find(String jobNumber) {
		for (BookingDAO booking : BookingDAO.getAll()) {
			if (jobNumber.equals(booking.jobNumber)) {
				return booking;
			}
		}
		throw new AssertionError("no booking " + jobNumber);
	}

	/**
	 * Takes the profile from AppHost.saveProfile, overwrites account number, password and
	 * verified, then saves it again.
	 */
	private static void saveProfile(String accountNumber, String password, boolean verified) {
		AccountDAO profile = AppHost.saveProfile();
		profile.accountNumber = accountNumber;
		profile.password = password;
		profile.verified = verified;
		profile.save();
	}

	private void start() throws Exception {
		activity = AppHost.startApp().get();
		// Clicks are made only once Book is enabled.
		assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.book_btn).isEnabled()));
	}

	private void clickBook() {
		activity.findViewById(R.id.book_btn).performClick();
		// idle runs the work the click posted, so dialog fragments are attached before a lookup by
		// tag.
		AppHost.idle();
	}

	private void confirm() {
		((AlertDialog) dialog(ConfirmationDialog.CONFIRMATION_DIALOG_TAG).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	private DialogFragment dialog(String tag) {
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		// The tag is the failure message, so a missing dialog is named.
		assertNotNull(tag, dialog);
		return dialog;
	}

	private TextView waitForText(final String prefix) throws Exception {
		final TextView[] found = new TextView[1];
		// Each poll searches the whole decor view again; the array hands the found view out of the
		// lambda.
		assertTrue(prefix, AppHost.waitFor(() -> (found[0] = findText(activity.getWindow().getDecorView(), prefix)) != null));
		return found[0];
	}

	private static TextView findText(View view, String prefix) {
		// Only shown views count, so a hidden TextView whose text has the prefix is skipped; the
		// match is startsWith, not equals.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first view of the given type, depth-first, starting with the view itself; null
	 * if none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the crouton that shows the view, which hides it. */
	private void tap(View view) throws Exception {
		// Climbs from the text view to the nearest ancestor that has a click listener, and clicks
		// that view.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.book_btn).isEnabled()));
	}
}
