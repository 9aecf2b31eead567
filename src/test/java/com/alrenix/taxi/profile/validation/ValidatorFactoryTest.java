/*
 * JUnit tests run under Robolectric call the ValidatorFactory rules for names, e-mail addresses
 * and phone numbers directly with sample strings, with no screen involved.
 */
package com.alrenix.taxi.profile.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the profile's and the passenger's fields. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorFactoryTest {

	@Test
	public void nameAndEmail() {
		FieldValidator name = ValidatorFactory.nameValidator();
		assertTrue(name.isValid("Ann"));
		// Blank and whitespace-only names both fail.
		assertFalse(name.isValid(""));
		assertFalse(name.isValid("   "));

		FieldValidator email = ValidatorFactory.emailValidator();
		assertTrue(email.isValid("ann.smith@example.co.uk"));
		assertFalse(email.isValid(""));
		// The domain needs a dot-separated part, and a space in place of the "@" fails too.
		assertFalse(email.isValid("ann@example"));
		assertFalse(email.isValid("ann example.com"));
		// The can-be-empty rule accepts "" but still rejects a malformed address.
		assertTrue(ValidatorFactory.emailCanBeEmptyValidator().isValid(""));
		assertFalse(ValidatorFactory.emailCanBeEmptyValidator().isValid("ann@"));
	}

	@Test
	public void phones() {
		// The phone rules take an Activity, so a bare one is built for them.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		FieldValidator uk = ValidatorFactory.phoneUkValidator(activity);
		// UK numbers start with 0 or +44, and spaces are allowed between the groups.
		assertTrue(uk.isValid("07700 900123"));
		assertTrue(uk.isValid("+44 7700 900123"));
		assertTrue(uk.isValid("020 7946 0958"));
		assertFalse(uk.isValid(""));
		assertFalse(uk.isValid("7700 900123"));
		assertFalse(uk.isValid("+1 555 123 4567"));
		assertFalse(uk.isValid("07700 9001234 5"));
		// Hyphens, numbers without a leading 0 or +44, other country codes and too many digits all
		// fail.
		assertFalse(uk.isValid("07700-900123"));

		FieldValidator international = ValidatorFactory.phoneInternationalValidator(activity);
		assertTrue(international.isValid("+1 555 123 4567"));
		// Six digits is the shortest accepted: 123456 passes and 12345 fails.
		assertTrue(international.isValid("123456"));
		assertFalse(international.isValid("12345"));
		assertFalse(international.isValid(""));
		// Brackets are rejected even in a UK-style international number.
		assertFalse(international.isValid("+44 (0)20 7946"));
		assertTrue(ValidatorFactory.phoneCanBeEmptyInternationalValidator(activity).isValid(""));
		// The can-be-empty variant still rejects short numbers such as "12".
		assertFalse(ValidatorFactory.phoneCanBeEmptyInternationalValidator(activity).isValid("12"));
	}
}
