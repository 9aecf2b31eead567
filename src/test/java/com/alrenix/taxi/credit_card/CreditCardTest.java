/*
 * Follows card registration through MainActivity: the reminder dialog at start, the registration
 * page opened in the browser, and the card appearing among the payment methods once the page has
 * been visited. It also covers the instruction shown for a card booking, the reminder's interval,
 * and the token change after an instance-id refresh. Each test runs in a fresh process. Where the
 * start matters, a test waits on CreditCardManager for the registration record before judging what
 * the start produced.
 */
package com.alrenix.taxi.credit_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Card registration: the reminder, the registration page, the card payment and its instruction. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

	/**
	 * One day in milliseconds, 86400000; the L keeps the product a long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before and after each test, so a stored token, reminder time or mode doesn't carry into
	 * the next test.
	 */
	@Before
	@After
	public void freshProcess() throws Exception {
		AppHost.freshProcess();
	}

	@Test
	public void registeringOnThePageOffersCardAndACardBookingShowsTheInstruction() throws Exception {
		AppHost.saveProfile();
		AppHost.saveDefaultPickup();

		ActivityController<MainActivity> controller = AppHost.startApp();
		final MainActivity activity = controller.get();
		// With no reminder time stored and the flag unset, the reminder is expected at the first
		// start.
		AlertDialog reminder = waitForDialog();
		assertEquals(app.getString(R.string.dialog_credit_card_reminder), shadowOf(reminder).getMessage().toString());
		// The neutral button turns the reminder off, which is stored as the do-not-show flag.
		reminder.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		assertTrue(new TaxiSharedPreferences().getMarkedDoNotShowCCReminderDialog());

		// the profile's card button opens the registration page in the browser
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		activity.findViewById(R.id.credit_card_button).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The page's address must carry the device id as its query parameter.
		assertTrue(browser.getDataString().startsWith("http://127.0.0.1:8089/ibook/register?device_id="));

		// the browser: one visit to the page registers the card; back in the app, Card is offered
		controller.pause().stop();
		// The page is fetched as the browser would fetch it; it must answer 200 and is read to the
		// end before the app comes back.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			while (in.read() != -1) {
			}
		}
		controller.restart().resume();
		// The card becomes known only some time after the app resumes, so the test waits for it.
		assertTrue(AppHost.waitFor(() -> CreditCardManager.getInstance(app).isCreditCardDefined(app)));
		activity.findViewById(R.id.profile_item_ll).performClick();
		AppHost.idle();
		Spinner defaultPayment = (Spinner) activity.findViewById(R.id.profile_payment_method_bdv).findViewById(R.id.content_spn);
		// The spinner holds plain strings, and indexOf finds the position of CARD among them.
		defaultPayment.setSelection(indexOf(defaultPayment, "CARD"));
		AppHost.idle();
		assertEquals("CARD", defaultPayment.getSelectedItem());

		// a booking paid by card ends with the card's instruction
		activity.findViewById(R.id.booking_item_ll).performClick();
		AppHost.idle();
		Spinner payment = (Spinner) activity.findViewById(R.id.payment_bdv).findViewById(R.id.content_spn);
		// The booking form takes its payment from the profile default set just before.
		assertEquals("CARD", payment.getSelectedItem());
		// Reset so that the instruction dialog, not the earlier reminder, is the latest one.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.book_btn).performClick();
		AlertDialog instruction = waitForDialog();
		assertEquals("Your registered card is charged at the end of the journey.", shadowOf(instruction).getMessage().toString());
	}

	@Test
	public void reminderKeepsItsIntervalAndStaysAwayWhenTurnedOffOrInBusinessBookerMode() throws Exception {
		TaxiSharedPreferences preferences = new TaxiSharedPreferences();
		// reminded three days ago, the server's interval is seven days
		preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis() - 3 * DAY);
		assertFalse(reminderAtStart());
		preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis() - 8 * DAY);
		assertTrue(reminderAtStart());
		// showing it starts the interval again
		assertTrue(System.currentTimeMillis() - preferences.getLastCCReminderDialogTimeInMillis() < DAY);

		// Even with the interval over, business booker mode keeps the reminder away, and so does
		// the do-not-show flag in normal mode.
		preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis() - 8 * DAY);
		preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		assertFalse(reminderAtStart());
		preferences.setApplicationMode(ApplicationMode.NORMAL);
		preferences.setMarkedDoNotShowCCReminderDialog(true);
		assertFalse(reminderAtStart());
	}

	@Test
	public void aTokenRefreshGivesTheDeviceANewToken() throws Exception {
		AppHost.startApp();
		assertTrue(AppHost.waitFor(() -> CreditCardManager.getInstance(app).isRegistrationUrlDefined(app)));
		String token = new TaxiSharedPreferences().getDeviceToken();

		// Play services start the listener service when the tokens must be fetched again
		Robolectric.buildService(InstanceIdService.class).create().startCommand(0, 1);
		assertNull(new TaxiSharedPreferences().getDeviceToken());
		// A fresh process and a new start fetch the registration again, which must store a token
		// different from the earlier one.
		AppHost.freshProcess();
		AppHost.startApp();
		assertTrue(AppHost.waitFor(() -> CreditCardManager.getInstance(app).isRegistrationUrlDefined(app)));
		assertNotEquals(token, new TaxiSharedPreferences().getDeviceToken());
	}

	/** Starts the app in a fresh process and tells whether the reminder came with the registration record. */
	private boolean reminderAtStart() throws Exception {
		// Each call resets the process and the dialogs, so only a reminder from this start can be
		// the latest dialog. The wait on the registration record comes first because the reminder
		// is decided along with it.
		AppHost.freshProcess();
		ShadowAlertDialog.reset();
		AppHost.startApp();
		assertTrue(AppHost.waitFor(() -> CreditCardManager.getInstance(app).isRegistrationUrlDefined(app)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	private static AlertDialog waitForDialog() throws Exception {
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Compares the wanted string with equals against each item, and returns -1 when none matches.
	 */
	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}
}
