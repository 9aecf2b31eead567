package com.alrenix.taxi.preferences;

import android.text.TextUtils;

import com.alrenix.taxi.db.model.AccountDAO;

/**
 * Keeps the company account password: the one saved in the profile when the password mode is
 * SAVED, otherwise the one typed for the current booking, kept in memory only.
 */
public class PasswordManager {

	/**
	 * Static: held only in memory for the life of the process and never written to storage here.
	 */
	private static String temporaryPassword;

	public static boolean isPasswordMemorized() {
		return new TaxiSharedPreferences().getPasswordMode() == PasswordMode.SAVED
				&& !TextUtils.isEmpty(AccountDAO.getCurrentAccount().password);
	}

	public static void saveTemporaryPassword(String password) {
		temporaryPassword = password;
	}

	/**
	 * In SAVED mode a non-empty stored password always takes precedence over the typed one.
	 */
	public static String getPassword() {
		return isPasswordMemorized() ? AccountDAO.getCurrentAccount().password : temporaryPassword;
	}
}
