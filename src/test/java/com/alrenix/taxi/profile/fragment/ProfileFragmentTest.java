/*
 * Robolectric tests of the profile screen as the user fills it in. The first test saves the form
 * after validation, books from the map and checks on the server that the booking carried the
 * profile's name and phone. It also checks that a toggle makes the booking form the first screen
 * after a restart. The other tests verify a company account with the server and check that
 * callback and payment choices survive the account screen and a restart. The helpers field, type,
 * save, spinnerItems and find read the activity field set by each test.
 */
package com.alrenix.taxi.profile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.ui.ProfileEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

	private MainActivity activity;

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void profileIsCheckedSavedAndBookedWithAndTheBookingModeChosen() throws Exception {
		// Only a default pickup is stored, so the profile starts as the default account.
		AppHost.saveDefaultPickup();
		activity = AppHost.startApp().get();
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();

		type(R.id.profile_name_pet, "Ann Smith");
		type(R.id.profile_phone_pet, "07700 900123");
		// An address without a dot after the "@" fails the e-mail rule, so the whole save fails.
		type(R.id.profile_email_pet, "ann@example");
		save();
		assertEquals("Please enter a valid e-mail address.", field(R.id.profile_email_pet).getError().toString());
		assertNull(field(R.id.profile_name_pet).getError());
		assertEquals("Saving the profile failed", ShadowToast.getTextOfLatestToast());
		// Nothing is stored after a failed save: the current account is still the default one.
		assertTrue(AccountDAO.isDefaultAccount(AccountDAO.getCurrentAccount()));

		type(R.id.profile_email_pet, "ann@example.com");
		save();
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
		// the form is the first screen from now on
		activity.findViewById(R.id.profile_booking_toggle_s).findViewById(R.id.profile_switch_s).performClick();

		// a booking from the map carries the profile's name and phone
		activity.findViewById(R.id.map_item_ll).performClick();
		// The map must show the default pickup before the book button can be used.
		assertTrue(AppHost.waitFor(() -> ((TextView) activity.findViewById(R.id.map_search_info_box_tv)).getText().toString().contains("York Road")));
		// The server's customer count before booking, so the wait below detects the new customer.
		int held = AppHost.server().customers().size();
		activity.findViewById(R.id.book_btn).performClick();
		AppHost.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.server().customers().size() > held));
		// Each customer is a JSON object, and the booking's name and phone must match what was
		// typed.
		assertTrue(AppHost.server().customers().stream().anyMatch(customer -> "Ann Smith".equals(customer.get("name").getAsString())
				&& "07700 900123".equals(customer.get("phone").getAsString())));

		activity.finish();
		activity = AppHost.startApp().get();
		// After the toggle the booking fragment is the one shown on start.
		assertTrue(activity.getFragmentManager().findFragmentByTag(BookingFragment.BOOKING_TAG).isVisible());
	}

	@Test
	public void companyAccountIsVerifiedWithTheServer() throws Exception {
		AppHost.saveProfile();
		activity = AppHost.startApp().get();
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		// Before an account is verified, the payment choices are NONE and CASH only.
		assertEquals("[NONE, CASH]", spinnerItems(R.id.profile_payment_method_bdv).toString());
		// the footer offers to call the office
		activity.findViewById(R.id.footer_rl).performClick();
		AppHost.idle();
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining the call closes the dialog without leaving the profile screen.
		assertEquals("Call the taxi office at +441234567890?", shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		activity.findViewById(R.id.account_button).performClick();
		AppHost.idle();

		// This account number is checked first with a wrong password, so the name field stays
		// hidden.
		type(R.id.account_number_pet, "1001");
		type(R.id.account_password_pet, "harbour");
		activity.findViewById(R.id.verify_btn).performClick();
		assertTrue(AppHost.waitFor(() -> "Invalid account password".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, activity.findViewById(R.id.account_name_tv).getVisibility());

		// verified, without keeping the password
		activity.findViewById(R.id.remember_password_s).findViewById(R.id.profile_switch_s).performClick();
		// With remember-password switched off, the right password verifies the account but is
		// stored as an empty string.
		type(R.id.account_password_pet, "acme");
		activity.findViewById(R.id.verify_btn).performClick();
		assertTrue(AppHost.waitFor(() -> "Account verified".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Acme Trading Ltd", ((TextView) activity.findViewById(R.id.account_name_tv)).getText().toString());
		assertEquals("", AccountDAO.getCurrentAccount().password);

		activity.onBackPressed();
		AppHost.idle();
		// A verified account adds ACCOUNT as a payment method once the profile screen is back.
		assertEquals("[NONE, CASH, ACCOUNT]", spinnerItems(R.id.profile_payment_method_bdv).toString());
	}

	@Test
	public void callbackAndPaymentChoicesStayAfterTheAccountScreenAndARestart() throws Exception {
		AppHost.saveProfile();
		activity = AppHost.startApp().get();
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		// CALL is chosen by its index in the spinner, and index 1 of [NONE, CASH] is CASH.
		find((ViewGroup) activity.findViewById(R.id.profile_callback_bdv)).setSelection(spinnerItems(R.id.profile_callback_bdv).indexOf("CALL"));
		find((ViewGroup) activity.findViewById(R.id.profile_payment_method_bdv)).setSelection(1);
		AppHost.idle();
		activity.findViewById(R.id.account_button).performClick();
		AppHost.idle();
		assertTrue(activity.findViewById(R.id.verify_btn).isShown());
		activity.onBackPressed();
		AppHost.idle();
		// The choices must survive the trip to the account screen and back.
		assertChoices();

		activity.finish();
		activity = AppHost.startApp().get();
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		// The same choices must be read back from storage after a restart.
		assertChoices();
	}

	private void assertChoices() {
		assertEquals("CALL", find((ViewGroup) activity.findViewById(R.id.profile_callback_bdv)).getSelectedItem());
		assertEquals("CASH", find((ViewGroup) activity.findViewById(R.id.profile_payment_method_bdv)).getSelectedItem());
		// The callback is kept on the account, while the payment method is kept in shared
		// preferences.
		assertEquals("CALL", AccountDAO.getCurrentAccount().callback);
		assertEquals(PaymentMethods.CASH, new TaxiSharedPreferences().getDefaultPaymentMethod());
	}

	private EditText field(int id) {
		// ProfileEditText wraps the real EditText, which holds the text and the error.
		return ((ProfileEditText) activity.findViewById(id)).getEditText();
	}

	private void type(int id, String text) {
		field(id).setText(text);
	}

	private void save() {
		// The window is laid out at 480 by 800 before the click, so the save action's view has
		// been measured and placed.
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		activity.findViewById(R.id.action_save).performClick();
		AppHost.idle();
	}

	private List<String> spinnerItems(int id) {
		// Each adapter item is turned into a String, for example the PaymentMethods constants into
		// their names.
		Adapter adapter = find((ViewGroup) activity.findViewById(id)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}

	/**
	 * The search is depth-first and returns the first Spinner under the group, or null if there is
	 * none; a matching subtree is searched twice.
	 */
	private static Spinner find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Spinner) {
				return (Spinner) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
				return find((ViewGroup) child);
			}
		}
		return null;
	}
}
