/*
 * Checks the settings layer without any activity: TaxiSharedPreferences round trips, the flags
 * AppConfigurationManager reads from resources, and the payment methods PaymentMethodManager
 * offers. Each test starts on a fresh database. The payment checks show that both a verified
 * account saved through AccountDAO and the application mode change what is offered and which
 * method is chosen by default.
 */
package com.alrenix.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.utils.PaymentMethodManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules that the app's settings, configuration and payment choices keep. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {

	private final Context context = TaxiApplication.getContext();

	/**
	 * Runs before each test, so no account or setting saved by one test is seen by the next.
	 */
	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void preferencesReadBackWhatWasStored() {
		TaxiSharedPreferences preferences = new TaxiSharedPreferences();
		// nothing stored: the defaults of the configuration
		assertEquals(BookingMode.SIMPLIFIED, preferences.getBookingMode());
		assertEquals(ApplicationMode.NORMAL, preferences.getApplicationMode());
		assertNull(preferences.getVehiclePreferencesList());

		preferences.setBookingMode(BookingMode.DETAILED);
		VehiclePreferencesResult saloon = new VehiclePreferencesResult();
		saloon.setVehicleType("Saloon");
		saloon.setChecked(true);
		preferences.setVehiclePreferencesList(new ArrayList<VehiclePreferencesResult>(Arrays.asList(saloon)));
		VehicleTypeFilterSelection selection = new VehicleTypeFilterSelection();
		selection.setName("6 seats");
		selection.setEta("4 min");
		preferences.setVehicleTypeFilterSelections(Arrays.asList(selection));

		// A second instance sees the first one's writes, so the values live in shared storage and
		// not in the object.
		TaxiSharedPreferences other = new TaxiSharedPreferences();
		assertEquals(BookingMode.DETAILED, other.getBookingMode());
		// Lists are compared with equals, so the items read back must be equal to the ones saved.
		assertEquals(Arrays.asList(saloon), other.getVehiclePreferencesList());
		assertEquals(Arrays.asList(selection), other.getVehicleTypeFilterSelections());

		// Setting null clears the stored mode, and the getter falls back to the default again.
		other.setBookingMode(null);
		assertEquals(BookingMode.SIMPLIFIED, other.getBookingMode());
	}

	@Test
	public void configurationDecidesFromTheResources() {
		// mandatory fields hold only "from" and the simplified view is available
		assertEquals(BookingMode.SIMPLIFIED, AppConfigurationManager.getDefaultBookingMode(context));
		assertFalse(AppConfigurationManager.isDestinationMandatory(context.getResources()));
		assertTrue(AppConfigurationManager.isAccountEnabled(context));
		assertTrue(AppConfigurationManager.isCreditCardEnabled(context));

		// Business booker mode turns accounts off even though the resources enable them.
		new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		assertFalse(AppConfigurationManager.isAccountEnabled(context));
	}

	@Test
	public void accountPaymentNeedsAVerifiedAccountInTheDatabase() {
		PaymentMethodManager manager = new PaymentMethodManager();
		// With no account in the database, cash is the only booking method and also the default.
		assertEquals(Arrays.asList("CASH"), manager.getBookingPaymentMethodNames(context));
		assertEquals(PaymentMethods.CASH, manager.getDefaultBookingPaymentMethod(context));

		AccountDAO account = new AccountDAO();
		account.fullName = "Ann Smith";
		account.accountNumber = "ACC1";
		account.verified = true;
		// The account is saved as verified; the test expects this to add ACCOUNT after CASH.
		account.save();

		assertEquals(Arrays.asList("CASH", "ACCOUNT"), manager.getBookingPaymentMethodNames(context));
		// The profile list puts NONE in front of the booking methods.
		assertEquals(Arrays.asList("NONE", "CASH", "ACCOUNT"), manager.getDefaultProfilePaymentMethodNames(context));
		// Once an account is on offer, it becomes the default booking method.
		assertEquals(PaymentMethods.ACCOUNT, manager.getDefaultBookingPaymentMethod(context));

		new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		// In business booker mode the default goes back to cash while the account stays saved.
		assertEquals(PaymentMethods.CASH, manager.getDefaultBookingPaymentMethod(context));
	}
}
