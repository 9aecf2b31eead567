/*
 * Decides what happens when the profile is requested in business booker mode. openProfile opens
 * the profile directly when the mode is off or no password is stored, shows a penalty message
 * while a lockout lasts, and otherwise shows the password dialog. proceedToOpenProfile checks a
 * typed password against the stored one. The remaining-attempts counter and the lockout start time
 * live in TaxiSharedPreferences, so they outlast any one instance of this class.
 */
package com.alrenix.taxi.core;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog;
import com.alrenix.taxi.core.navigation.drawer.DrawerManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.ProfileFragment;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Guards the profile with the business booker password: a limited number of wrong attempts, then a
 * penalty period during which the password is not asked.
 */
public class BusinessBookerManager {

	private static final String PASSWORD_DIALOG_TAG = BusinessBookerPasswordDialog.class.getCanonicalName() + "_tag";
	/**
	 * Turns the penalty length, kept in minutes in resources, into milliseconds; the long constant
	 * makes the product a long, e.g. 15 minutes gives 900000.
	 */
	private static final long MILLIS_PER_MINUTE = 60 * 1000;

	private final TaxiSharedPreferences taxiSharedPreferences;
	private final MainActivity activity;
	private final FragmentManager fragmentManager;

	public BusinessBookerManager(TaxiSharedPreferences taxiSharedPreferences, MainActivity activity, FragmentManager fragmentManager, DrawerManager drawer) {
		this.taxiSharedPreferences = taxiSharedPreferences;
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	public static int getBusinessBookerWrongPasswordAttemptsCount(Context context) {
		return context.getResources().getInteger(R.integer.business_booker_password_attempts);
	}

	public void openProfile() {
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() || TextUtils.isEmpty(taxiSharedPreferences.getBusinessBookerPassword())) {
			showProfile();
		} else if (System.currentTimeMillis() - taxiSharedPreferences.getBusinessBookerPenaltyTimestamp() < activity.getResources().getInteger(R.integer.business_booker_penalty_minutes) * MILLIS_PER_MINUTE) {
			RoboSandwich.makeText(activity, R.string.business_booker_penalty, RoboSandwichStyle.NEGATIVE).show();
		} else {
			new BusinessBookerPasswordDialog().show(fragmentManager, PASSWORD_DIALOG_TAG);
		}
	}

	public void proceedToOpenProfile(String password) {
		int maxAttempts = getBusinessBookerWrongPasswordAttemptsCount(activity);
		// password must not be null, since equals is called on it; a correct password refills the
		// counter to the full allowance.
		if (password.equals(taxiSharedPreferences.getBusinessBookerPassword())) {
			taxiSharedPreferences.setBusinessBookerPasswordAttempts(maxAttempts);
			showProfile();
			return;
		}

		// Each wrong try uses one attempt; with an allowance of 3 the stored count goes 3, 2, 1,
		// and the third wrong try reaches 0, which starts the penalty instead of being saved.
		int attempts = taxiSharedPreferences.getBusinessBookerPasswordAttempts() - 1;
		if (attempts > 0) {
			taxiSharedPreferences.setBusinessBookerPasswordAttempts(attempts);
			RoboSandwich.makeText(activity, R.string.business_booker_wrong_password, RoboSandwichStyle.NEGATIVE).show();
		} else {
			// Refills the counter so the tries start afresh once the penalty ends, and records now
			// as the lockout start that openProfile compares against.
			taxiSharedPreferences.setBusinessBookerPasswordAttempts(maxAttempts);
			taxiSharedPreferences.setBusinessBookerPenaltyTimestamp(System.currentTimeMillis());
			RoboSandwich.makeText(activity, R.string.business_booker_penalty, RoboSandwichStyle.NEGATIVE).show();
		}
	}

	private void showProfile() {
		activity.openFragment(new ProfileFragment(), ProfileFragment.PROFILE_TAG);
	}
}
