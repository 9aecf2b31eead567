package com.alrenix.taxi.preferences;

/**
 * SAVED keeps the account password; TEMPORARY asks for it on each booking.
 */
public enum PasswordMode {

	/**
	 * Set by the remember-password switch in AccountFragment; choosing TEMPORARY also clears the
	 * stored password.
	 */
	SAVED, TEMPORARY
}
