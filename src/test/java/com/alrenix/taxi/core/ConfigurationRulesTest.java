package com.alrenix.taxi.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.utils.PaymentMethodManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The payment methods the app offers. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {

	private final Context context = TaxiApplication.getContext();

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void accountPaymentNeedsAVerifiedAccountInTheDatabase() {
		PaymentMethodManager manager = new PaymentMethodManager();
		assertEquals(Arrays.asList("CASH"), manager.getBookingPaymentMethodNames(context));
		assertEquals(PaymentMethods.CASH, manager.getDefaultBookingPaymentMethod(context));

		AccountDAO account = new AccountDAO();
		account.fullName = "Ann Smith";
		account.accountNumber = "ACC1";
		account.verified = true;
		account.save();

		assertEquals(Arrays.asList("CASH", "ACCOUNT"), manager.getBookingPaymentMethodNames(context));
		assertEquals(Arrays.asList("NONE", "CASH", "ACCOUNT"), manager.getDefaultProfilePaymentMethodNames(context));
		assertEquals(PaymentMethods.ACCOUNT, manager.getDefaultBookingPaymentMethod(context));

		new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		assertEquals(PaymentMethods.CASH, manager.getDefaultBookingPaymentMethod(context));
	}
}
