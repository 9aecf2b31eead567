package com.alrenix.taxi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.db.model.AccountDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void theAccountPasswordIsTheSavedOneOnlyWhenRemembered() {
		AccountDAO account = new AccountDAO();
		account.accountNumber = "1001";
		account.password = "acme";
		account.save();
		PasswordManager.saveTemporaryPassword("typed");
		assertTrue(PasswordManager.isPasswordMemorized());
		assertEquals("acme", PasswordManager.getPassword());

		new TaxiSharedPreferences().setPasswordMode(PasswordMode.TEMPORARY);
		assertFalse(PasswordManager.isPasswordMemorized());
		assertEquals("typed", PasswordManager.getPassword());

		new TaxiSharedPreferences().setPasswordMode(PasswordMode.SAVED);
		account.password = "";
		account.save();
		assertFalse(PasswordManager.isPasswordMemorized());
		assertEquals("typed", PasswordManager.getPassword());
	}
}
