/*
 * Reads resource flags, string arrays and shared preferences to pick the default booking mode and
 * to show or hide views. The enable methods only ever make a view visible and never hide one, so a
 * view stays as the layout left it when a condition fails. enableShareMenu reads the visibility of
 * the three share buttons, so it must run after enableFacebook, enableTwitter and
 * enableShareByMail. Business booker mode turns off account payment, FAQ, contact mail and all
 * sharing.
 */
package com.alrenix.taxi.core.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.socialmedia.FacebookHelper;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * Class which provides possibility of one-point app configuration.
 *
 */
public class AppConfigurationManager {

	/*
	 * Simplify menu item is visible when the simplified view is available and only the pickup field is mandatory.
	 */
	public static void configureSimplifyMenuItem(Context context, View simplifyMenuItem) {
		
		simplifyMenuItem.setVisibility(shouldDisplaySimplifiedView(context) ? View.VISIBLE : View.GONE);
	}
	
	/*
	 * Booking switch is visible when the simplified view is available and only the pickup field is mandatory.
	 */
	public static void configureBookingSwitch(Context context, View bookingSwitch) {
		
		bookingSwitch.setVisibility(shouldDisplaySimplifiedView(context) ? View.VISIBLE : View.GONE);
	}
	
	public static BookingMode getDefaultBookingMode(Context context) {

		// Simplified only when shouldDisplaySimplifiedView holds; every other configuration falls
		// back to detailed.
		return shouldDisplaySimplifiedView(context) ? BookingMode.SIMPLIFIED : BookingMode.DETAILED;
	}
	
	public static void configureDestinationMandatorySwitch(Context context, View view) {
		
		// The switch is offered only while the destination is optional, and is hidden when it is
		// mandatory.
		view.setVisibility(isDestinationMandatory(context.getResources()) ? View.GONE : View.VISIBLE);
	}
	
	public static boolean isVehiclePreferencesAvailable(Resources res, TaxiSharedPreferences taxiSharedPreferences){
		
		// True when the resource flag is on and either business booker mode is off or the stored
		// vehicle-preferences setting is enabled.
		return res.getBoolean(R.bool.vehicle_preferences_available) && (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() || (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()));
	}
	
	/*
	 * Vehicle preferences are only visible when needed in config.
	 */
	public static void configureVehiclePreferencesView(Context context, View view) {
		
		// Unlike isVehiclePreferencesAvailable, this ignores the application mode and stored
		// preferences.
		view.setVisibility(context.getResources().getBoolean(R.bool.vehicle_preferences_available) ? View.VISIBLE : View.GONE);
	}
	
	public static boolean isDestinationMandatory(Resources resources) {
		
		boolean isDestinationMandatory = false;
		String[] mandatoryFields = resources.getStringArray(R.array.mandatory_fields);
		// Matching is case-insensitive against SearchField.TO.toString(), and the loop never stops
		// early; for example, {"from","to"} yields true, while an empty array yields false.
		for (String mandatoryField : mandatoryFields){
			
			if (mandatoryField.equalsIgnoreCase(SearchField.TO.toString())) {
				isDestinationMandatory = true;
			}
		}
		
		return isDestinationMandatory;
	}
	
	private static boolean shouldDisplaySimplifiedView(Context context) {
		
		List<String> mandatoryFields = Arrays.asList(context.getResources().getStringArray(R.array.mandatory_fields));
		// Example: with the flag on, {"FROM"} yields true, but {"FROM","TO"} yields false; an
		// empty array fails the size check before get(0) is reached.
		return context.getResources().getBoolean(R.bool.simplified_available) && mandatoryFields.size() == 1 && mandatoryFields.get(0).equalsIgnoreCase(SearchField.FROM.name());
	}
	
	public static boolean isAccountEnabled(Context context) {
		
		// Business booker mode disables account payment whatever the payment list contains.
		if (new TaxiSharedPreferences().getApplicationMode().isBusinessBookerEnabled()) {
			return false;
		}
		
		String[] possiblePayment = context.getResources().getStringArray(R.array.possible_payments);
		String account = context.getResources().getString(R.string.account);
		for (String payment : possiblePayment){
			// Case-insensitive comparison with the localized account label; no match, including an
			// empty list, returns false.
			if (payment.equalsIgnoreCase(account)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBusinessBookerAvailable(Context context) {
		
		return context.getResources().getBoolean(R.bool.business_booker_available);
	}

	public static boolean isCreditCardEnabled(Context context) {
		
		// No business booker check here, unlike isAccountEnabled.
		String[] possiblePayment = context.getResources().getStringArray(R.array.possible_payments);
		String card = context.getResources().getString(R.string.card);
		for (String payment : possiblePayment){
			if (payment.equalsIgnoreCase(card)) {
				return true;
			}
		}
		
		return false;
	}

	public static int getIdleTimeout(Context context) {
		
		// Returned as configured; MainActivity passes it to postDelayed as milliseconds.
		return context.getResources().getInteger(R.integer.idle_timeout);
	}

	public static void enableFaq(Context context, View faqDrawerLl, TaxiSharedPreferences taxiSharedPreferences) {
		
		String FAQAddress = context.getString(R.string.FAQ_address);
		// TextUtils.isEmpty treats null and empty alike, so either leaves the FAQ item as it was.
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && !TextUtils.isEmpty(FAQAddress)) {
			faqDrawerLl.setVisibility(View.VISIBLE);
		}
	}

	public static void enableFacebook(View shareFacebookBtn, TaxiSharedPreferences taxiSharedPreferences) {
		
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && FacebookHelper.isFbEnabled()) {
			shareFacebookBtn.setVisibility(View.VISIBLE);
		}
	}

	public static void enableTwitter(Context context, View shareTwitterBtn, TaxiSharedPreferences taxiSharedPreferences) {
		
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && !TextUtils.isEmpty(context.getString(R.string.twitter_key))) {
			shareTwitterBtn.setVisibility(View.VISIBLE);
		}
	}

	public static void enableShareByMail(Context context, View shareEmailBtn, TaxiSharedPreferences taxiSharedPreferences) {
		
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && context.getResources().getBoolean(R.bool.share_by_mail)) {
			shareEmailBtn.setVisibility(View.VISIBLE);
		}
	}

	public static void enableContactMail(View contactMailDrawerLl, TaxiSharedPreferences taxiSharedPreferences) {
		
		if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
			contactMailDrawerLl.setVisibility(View.VISIBLE);
		}
	}

	public static void enableShareMenu(View drawerShareMenuLl, View shareLabel, View shareFacebookBtn, View shareTwitterBtn, View shareEmailBtn) {
		
		// Shows the share section and its label if at least one share button is already visible.
		if (shareFacebookBtn.getVisibility() == View.VISIBLE || shareTwitterBtn.getVisibility() == View.VISIBLE || shareEmailBtn.getVisibility() == View.VISIBLE) {
			drawerShareMenuLl.setVisibility(View.VISIBLE);
			shareLabel.setVisibility(View.VISIBLE);
		}
	}
}
