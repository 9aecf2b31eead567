/*
 * Persists app settings as key-value pairs in an Android SharedPreferences store, each under a key
 * spelled the same as its matching field. Every setting has four members: contains checks whether
 * the key is stored, get reads it, remove deletes it and set writes it with apply. Booleans,
 * numbers and strings are stored natively, while enums, the filter selection and the two lists are
 * converted to JSON by the shared Gson instance. The private fields are never written after
 * construction. They serve only as the values getters return when the store has no entry, so a
 * value passed to a setter lives only in the store.
 */
package com.alrenix.taxi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrenix.taxi.core.BusinessBookerManager;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaxiSharedPreferences {

	// Stored value meaning "nothing saved yet, use the in-memory default"
	private static final String DEFAULT = "DEFAULT";
	/**
	 * Getters keep no cache and read this store on every call, so a setter's value is visible to
	 * the next getter without touching the fields.
	 */
	private final SharedPreferences prefs;
	/**
	 * The same instance does both the JSON writing in the setters and the parsing in the getters,
	 * so each stored value reads back with the matching type.
	 */
	private final Gson gson;
	/**
	 * Stays null, so getAppVersion returns null until a version is saved.
	 */
	private String appVersion;				// String

	private BookingMode bookingMode;			// BookingMode
	private ApplicationMode applicationMode;	// ApplicationMode

	// Location Settings
	private LocationSelectionModeFactory.Type locationSelectionMode;

	/**
	 * Unlike the attempts count, these flags and the phone keep Java defaults, so their getters
	 * return false or null until a value is saved.
	 */
	private boolean businessBookerDefaultPhoneEnabled;			// boolean
	private boolean businessBookerNotesEnabled;
	private boolean businessBookerMandatoryDestination;			// boolean
	private String businessBookerPhone;							// String
	private int businessBookerPasswordAttempts;					// int

	// Vehicle Preferences Settings
	private boolean vehiclePreferencesEnabled;
	/**
	 * Never assigned in this class, so getVehiclePreferencesList returns null, not an empty list,
	 * until a list is saved.
	 */
	private ArrayList<VehiclePreferencesResult> vehiclePreferencesList;

	/**
	 * Reads as 0 until a time is saved.
	 */
	private long lastCCReminderDialogTimeInMillis;
	private boolean markedDoNotShowCCReminderDialog;

	private PaymentMethods defaultPaymentMethod;

	private PasswordMode passwordMode;

	/**
	 * These stay null, null and 0, so their getters return those values until something is stored.
	 */
	private String deviceToken;
	private String businessBookerPassword;
	private long businessBookerPenaltyTimestamp;

	//Vehicle Type Filtering Settings
	private VehicleTypeFilterSelection vehicleTypeFilterSelection;
	/**
	 * Never assigned in this class, so the list getter returns null until a list is saved.
	 */
	private List<VehicleTypeFilterSelection> vehicleTypeFilterSelections;

	/**
	 * Opens the private preferences file named TAXI_PREFERENCES through the application context,
	 * so that context must already be set when an instance is built.
	 */
	public TaxiSharedPreferences() {
		this(TaxiApplication.getContext().getSharedPreferences("TAXI_PREFERENCES", Context.MODE_PRIVATE), new Gson());
	}

	/**
	 * Accepts an injected store and Gson but still calls TaxiApplication.getContext for two
	 * defaults, so the static context must be available on this path too.
	 */
	public TaxiSharedPreferences( SharedPreferences prefs, Gson gson ) {
		this.prefs = prefs;
		this.gson = gson;

		// Fallbacks are captured once, here, so later changes in the configuration or the manager
		// do not reach an existing instance.
		this.bookingMode = AppConfigurationManager.getDefaultBookingMode(TaxiApplication.getContext());
		this.passwordMode = PasswordMode.SAVED;
		this.applicationMode = ApplicationMode.NORMAL;
		this.locationSelectionMode = LocationSelectionModeFactory.Type.VIEWFINDER;
		// getBusinessBookerPasswordAttempts returns this count whenever no count is stored,
		// including after removeBusinessBookerPasswordAttempts, so removal does not reset it to
		// zero.
		this.businessBookerPasswordAttempts = BusinessBookerManager.getBusinessBookerWrongPasswordAttemptsCount(TaxiApplication.getContext());
		this.defaultPaymentMethod = PaymentMethods.NONE;
	}

	// getters + setters

	public boolean containsAppVersion() {
		// Checks the store only, not the fallback fields. After a remove it returns false even
		// though the getter still returns a value, which lets callers tell a saved setting from a
		// default.
		return prefs.contains("appVersion");
	}
	public boolean containsApplicationMode() {
		return prefs.contains("applicationMode");
	}

	public boolean containsBookingMode() {
		return prefs.contains("bookingMode");
	}

	public boolean containsBusinessBookerDefaultPhoneEnabled() {
		return prefs.contains("businessBookerDefaultPhoneEnabled");
	}

	public boolean containsBusinessBookerMandatoryDestination() {
		return prefs.contains("businessBookerMandatoryDestination");
	}
	public boolean containsBusinessBookerNotesEnabled() {
		return prefs.contains("businessBookerNotesEnabled");
	}

	public boolean containsBusinessBookerPassword() {
		return prefs.contains("businessBookerPassword");
	}

	public boolean containsBusinessBookerPasswordAttempts() {
		return prefs.contains("businessBookerPasswordAttempts");
	}

	public boolean containsBusinessBookerPenaltyTimestamp() {
		return prefs.contains("businessBookerPenaltyTimestamp");
	}

	public boolean containsBusinessBookerPhone() {
		return prefs.contains("businessBookerPhone");
	}

	public boolean containsDefaultPaymentMethod() {
		return prefs.contains("defaultPaymentMethod");
	}

    public boolean containsDeviceToken() {
        return prefs.contains("deviceToken");
    }

	public boolean containsLastCCReminderDialogTimeInMillis() {
		return prefs.contains("lastCCReminderDialogTimeInMillis");
	}

    public boolean containsLocationSelectionMode() {
		return prefs.contains("locationSelectionMode");
	}

	public boolean containsMarkedDoNotShowCCReminderDialog() {
		return prefs.contains("markedDoNotShowCCReminderDialog");
	}

	public boolean containsPasswordMode() {
		return prefs.contains("passwordMode");
	}

	public boolean containsVehiclePreferencesEnabled() {
		return prefs.contains("vehiclePreferencesEnabled");
	}

	public boolean containsVehiclePreferencesList() {
		return prefs.contains("vehiclePreferencesList");
	}

	public boolean containsVehicleTypeFilterSelection() {
		return prefs.contains("vehicleTypeFilterSelection");
	}

	public boolean containsVehicleTypeFilterSelections() {
		return prefs.contains("vehicleTypeFilterSelections");
	}

	public String getAppVersion() {
		// Passes the field as the platform default, so with nothing stored this returns null.
		return prefs.getString("appVersion", appVersion);
	}

	public ApplicationMode getApplicationMode() {
		// The sentinel is the default, not the field, because the stored form is JSON rather than
		// the enum. Nothing stored yields DEFAULT and so NORMAL, while a stored quoted name is
		// parsed back by Gson.
		String applicationModeStringValue = prefs.getString("applicationMode", DEFAULT);
		// A null read from the store gives null, not the fallback, and malformed JSON makes Gson
		// throw rather than fall back.
		return applicationModeStringValue == null ? null : applicationModeStringValue.equals(DEFAULT) ? applicationMode : gson.fromJson(applicationModeStringValue, ApplicationMode.class);
	}

	public BookingMode getBookingMode() {
		String bookingModeStringValue = prefs.getString("bookingMode", DEFAULT);
		// Same three-way choice as getApplicationMode; the fallback is the booking mode captured
		// in the constructor.
		return bookingModeStringValue == null ? null : bookingModeStringValue.equals(DEFAULT) ? bookingMode : gson.fromJson(bookingModeStringValue, BookingMode.class);
	}

	public boolean getBusinessBookerDefaultPhoneEnabled() {
		// The platform getBoolean throws ClassCastException if this key was ever stored with a
		// different type; the other typed getters behave the same way.
		return prefs.getBoolean("businessBookerDefaultPhoneEnabled", businessBookerDefaultPhoneEnabled);
	}

	public boolean getBusinessBookerMandatoryDestination() {
		return prefs.getBoolean("businessBookerMandatoryDestination", businessBookerMandatoryDestination);
	}

	public boolean getBusinessBookerNotesEnabled() {
		return prefs.getBoolean("businessBookerNotesEnabled", businessBookerNotesEnabled);
	}

	public String getBusinessBookerPassword() {
		return prefs.getString("businessBookerPassword", businessBookerPassword);
	}

	public int getBusinessBookerPasswordAttempts() {
		return prefs.getInt("businessBookerPasswordAttempts", businessBookerPasswordAttempts);
	}

	public long getBusinessBookerPenaltyTimestamp() {
		// 0 when nothing is saved.
		return prefs.getLong("businessBookerPenaltyTimestamp", businessBookerPenaltyTimestamp);
	}

	public String getBusinessBookerPhone() {
		return prefs.getString("businessBookerPhone", businessBookerPhone);
	}

	public PaymentMethods getDefaultPaymentMethod() {
		String defaultPaymentMethodStringValue = prefs.getString("defaultPaymentMethod", DEFAULT);
		// With nothing stored this yields PaymentMethods.NONE from the constructor.
		return defaultPaymentMethodStringValue == null ? null : defaultPaymentMethodStringValue.equals(DEFAULT) ? defaultPaymentMethod : gson.fromJson(defaultPaymentMethodStringValue, PaymentMethods.class);
	}

	public String getDeviceToken() {
		return prefs.getString("deviceToken", deviceToken);
	}

	public long getLastCCReminderDialogTimeInMillis() {
		return prefs.getLong("lastCCReminderDialogTimeInMillis", lastCCReminderDialogTimeInMillis);
	}

	public LocationSelectionModeFactory.Type getLocationSelectionMode() {
		String locationSelectionModeStringValue = prefs.getString("locationSelectionMode", DEFAULT);
		// With nothing stored this yields VIEWFINDER.
		return locationSelectionModeStringValue == null ? null : locationSelectionModeStringValue.equals(DEFAULT) ? locationSelectionMode : gson.fromJson(locationSelectionModeStringValue, LocationSelectionModeFactory.Type.class);
	}

	public boolean getMarkedDoNotShowCCReminderDialog() {
		return prefs.getBoolean("markedDoNotShowCCReminderDialog", markedDoNotShowCCReminderDialog);
	}

	public PasswordMode getPasswordMode() {
		String passwordModeStringValue = prefs.getString("passwordMode", DEFAULT);
		// With nothing stored this yields SAVED.
		return passwordModeStringValue == null ? null : passwordModeStringValue.equals(DEFAULT) ? passwordMode : gson.fromJson(passwordModeStringValue, PasswordMode.class);
	}

	public boolean getVehiclePreferencesEnabled() {
		return prefs.getBoolean("vehiclePreferencesEnabled", vehiclePreferencesEnabled);
	}

	public ArrayList<VehiclePreferencesResult> getVehiclePreferencesList() {
		ArrayList<VehiclePreferencesResult> vehiclePreferencesListValue;
		String vehiclePreferencesListStringValue = prefs.getString("vehiclePreferencesList", DEFAULT);
		if (vehiclePreferencesListStringValue == null) {
			vehiclePreferencesListValue = null;
		} else if (vehiclePreferencesListStringValue.equals(DEFAULT)) {
			vehiclePreferencesListValue = vehiclePreferencesList;
		} else {
			// The TypeToken keeps the element type through erasure. Without it Gson would fill the
			// list with generic maps instead of VehiclePreferencesResult objects.
			Type vehiclePreferencesListType = new TypeToken<ArrayList<VehiclePreferencesResult>>() {
			}.getType();
			// Each call parses a new list, so edits to the returned list are not persisted until
			// it is passed back to setVehiclePreferencesList.
			vehiclePreferencesListValue = gson.fromJson(vehiclePreferencesListStringValue, vehiclePreferencesListType);
		}
		return vehiclePreferencesListValue;
	}

	public VehicleTypeFilterSelection getVehicleTypeFilterSelection() {
		String vehicleTypeFilterSelectionStringValue = prefs.getString("vehicleTypeFilterSelection", DEFAULT);
		// With nothing stored this returns the unassigned field, so null.
		return vehicleTypeFilterSelectionStringValue == null ? null : vehicleTypeFilterSelectionStringValue.equals(DEFAULT) ? vehicleTypeFilterSelection : gson.fromJson(vehicleTypeFilterSelectionStringValue, VehicleTypeFilterSelection.class);
	}

	public List<VehicleTypeFilterSelection> getVehicleTypeFilterSelections() {
		List<VehicleTypeFilterSelection> vehicleTypeFilterSelectionsValue;
		String vehicleTypeFilterSelectionsStringValue = prefs.getString("vehicleTypeFilterSelections", DEFAULT);
		if (vehicleTypeFilterSelectionsStringValue == null) {
			vehicleTypeFilterSelectionsValue = null;
		} else if (vehicleTypeFilterSelectionsStringValue.equals(DEFAULT)) {
			vehicleTypeFilterSelectionsValue = vehicleTypeFilterSelections;
		} else {
			Type vehicleTypeFilterSelectionsType = new TypeToken<List<VehicleTypeFilterSelection>>() {
			}.getType();
			// A saved empty list, stored as [], reads back as an empty list, which differs from
			// the null returned when nothing is saved.
			vehicleTypeFilterSelectionsValue = gson.fromJson(vehicleTypeFilterSelectionsStringValue, vehicleTypeFilterSelectionsType);
		}
		return vehicleTypeFilterSelectionsValue;
	}

	public void removeAppVersion() {
		// apply updates the in-memory map at once and writes to disk in the background, so a
		// following get already sees the removal.
		prefs.edit().remove("appVersion").apply();
	}

	public void removeApplicationMode() {
		prefs.edit().remove("applicationMode").apply();
	}

	public void removeBookingMode() {
		prefs.edit().remove("bookingMode").apply();
	}

	public void removeBusinessBookerDefaultPhoneEnabled() {
		prefs.edit().remove("businessBookerDefaultPhoneEnabled").apply();
	}

	public void removeBusinessBookerMandatoryDestination() {
		prefs.edit().remove("businessBookerMandatoryDestination").apply();
	}

	public void removeBusinessBookerNotesEnabled() {
		prefs.edit().remove("businessBookerNotesEnabled").apply();
	}

	public void removeBusinessBookerPassword() {
		prefs.edit().remove("businessBookerPassword").apply();
	}

	public void removeBusinessBookerPasswordAttempts() {
		prefs.edit().remove("businessBookerPasswordAttempts").apply();
	}

	public void removeBusinessBookerPenaltyTimestamp() {
		prefs.edit().remove("businessBookerPenaltyTimestamp").apply();
	}

	public void removeBusinessBookerPhone() {
		prefs.edit().remove("businessBookerPhone").apply();
	}

	public void removeDefaultPaymentMethod() {
		prefs.edit().remove("defaultPaymentMethod").apply();
	}

	public void removeDeviceToken() {
		prefs.edit().remove("deviceToken").apply();
	}

	public void removeLastCCReminderDialogTimeInMillis() {
		prefs.edit().remove("lastCCReminderDialogTimeInMillis").apply();
	}

	public void removeLocationSelectionMode() {
		prefs.edit().remove("locationSelectionMode").apply();
	}

	public void removeMarkedDoNotShowCCReminderDialog() {
		prefs.edit().remove("markedDoNotShowCCReminderDialog").apply();
	}

	public void removePasswordMode() {
		prefs.edit().remove("passwordMode").apply();
	}

	public void removeVehiclePreferencesEnabled() {
		prefs.edit().remove("vehiclePreferencesEnabled").apply();
	}

	public void removeVehiclePreferencesList() {
		prefs.edit().remove("vehiclePreferencesList").apply();
	}

	public void removeVehicleTypeFilterSelection() {
		prefs.edit().remove("vehicleTypeFilterSelection").apply();
	}

	public void removeVehicleTypeFilterSelections() {
		prefs.edit().remove("vehicleTypeFilterSelections").apply();
	}

	public void setAppVersion(String appVersion) {
		// A null argument goes straight to putString, which the platform editor treats as removing
		// the key; the getter then returns null again through its field default.
		prefs.edit().putString("appVersion", appVersion).apply();
	}

	public void setApplicationMode(ApplicationMode applicationMode) {
		// Null is not converted to JSON. It reaches putString as null, which the platform editor
		// treats as a removal, so the getter afterwards returns the constructor fallback, NORMAL,
		// rather than null.
		String applicationModeStringValue = applicationMode == null ? null : gson.toJson(applicationMode);
		prefs.edit().putString("applicationMode", applicationModeStringValue).apply();
	}

	public void setBookingMode(BookingMode bookingMode) {
		String bookingModeStringValue = bookingMode == null ? null : gson.toJson(bookingMode);
		prefs.edit().putString("bookingMode", bookingModeStringValue).apply();
	}

	public void setBusinessBookerDefaultPhoneEnabled(boolean businessBookerDefaultPhoneEnabled) {
		prefs.edit().putBoolean("businessBookerDefaultPhoneEnabled", businessBookerDefaultPhoneEnabled).apply();
	}

	public void setBusinessBookerMandatoryDestination(boolean businessBookerMandatoryDestination) {
		prefs.edit().putBoolean("businessBookerMandatoryDestination", businessBookerMandatoryDestination).apply();
	}

	public void setBusinessBookerNotesEnabled(boolean businessBookerNotesEnabled) {
		prefs.edit().putBoolean("businessBookerNotesEnabled", businessBookerNotesEnabled).apply();
	}

	public void setBusinessBookerPassword(String businessBookerPassword) {
		prefs.edit().putString("businessBookerPassword", businessBookerPassword).apply();
	}

	/**
	 * Each setter commits its own edit, so storing attempts and the penalty timestamp means two
	 * separate writes with no atomicity between them.
	 */
	public void setBusinessBookerPasswordAttempts(int businessBookerPasswordAttempts) {
		prefs.edit().putInt("businessBookerPasswordAttempts", businessBookerPasswordAttempts).apply();
	}

	public void setBusinessBookerPenaltyTimestamp(long businessBookerPenaltyTimestamp) {
		// Stores the raw long as given; no range or ordering check is made here.
		prefs.edit().putLong("businessBookerPenaltyTimestamp", businessBookerPenaltyTimestamp).apply();
	}

	public void setBusinessBookerPhone(String businessBookerPhone) {
		prefs.edit().putString("businessBookerPhone", businessBookerPhone).apply();
	}

	public void setDefaultPaymentMethod(PaymentMethods defaultPaymentMethod) {
		String defaultPaymentMethodStringValue = defaultPaymentMethod == null ? null : gson.toJson(defaultPaymentMethod);
		prefs.edit().putString("defaultPaymentMethod", defaultPaymentMethodStringValue).apply();
	}

	public void setDeviceToken(String deviceToken) {
		prefs.edit().putString("deviceToken", deviceToken).apply();
	}

	public void setLastCCReminderDialogTimeInMillis(long lastCCReminderDialogTimeInMillis) {
		// Stores raw milliseconds; 0 is indistinguishable from the unsaved fallback once read
		// back.
		prefs.edit().putLong("lastCCReminderDialogTimeInMillis", lastCCReminderDialogTimeInMillis).apply();
	}

	public void setLocationSelectionMode(LocationSelectionModeFactory.Type locationSelectionMode) {
		String locationSelectionModeStringValue = locationSelectionMode == null ? null : gson.toJson(locationSelectionMode);
		prefs.edit().putString("locationSelectionMode", locationSelectionModeStringValue).apply();
	}

	public void setMarkedDoNotShowCCReminderDialog(boolean markedDoNotShowCCReminderDialog) {
		prefs.edit().putBoolean("markedDoNotShowCCReminderDialog", markedDoNotShowCCReminderDialog).apply();
	}

	public void setPasswordMode(PasswordMode passwordMode) {
		String passwordModeStringValue = passwordMode == null ? null : gson.toJson(passwordMode);
		prefs.edit().putString("passwordMode", passwordModeStringValue).apply();
	}

	public void setVehiclePreferencesEnabled(boolean vehiclePreferencesEnabled) {
		prefs.edit().putBoolean("vehiclePreferencesEnabled", vehiclePreferencesEnabled).apply();
	}

	public void setVehiclePreferencesList(ArrayList<VehiclePreferencesResult> vehiclePreferencesList) {
		String vehiclePreferencesListStringValue;
		if (vehiclePreferencesList == null) {
			vehiclePreferencesListStringValue = null;
		} else {
			Type vehiclePreferencesListType = new TypeToken<ArrayList<VehiclePreferencesResult>>() {
			}.getType();
			// Serializing with the same TypeToken type as the getter keeps the written JSON shaped
			// by the declared element type.
			vehiclePreferencesListStringValue = gson.toJson(vehiclePreferencesList, vehiclePreferencesListType);
		}
		// A null list is written as a null string, which removes the key, so the getter then
		// returns the unassigned field, null.
		prefs.edit().putString("vehiclePreferencesList", vehiclePreferencesListStringValue).apply();
	}

	public void setVehicleTypeFilterSelection(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
		String vehicleTypeFilterSelectionStringValue = vehicleTypeFilterSelection == null ? null : gson.toJson(vehicleTypeFilterSelection);
		prefs.edit().putString("vehicleTypeFilterSelection", vehicleTypeFilterSelectionStringValue).apply();
	}

	public void setVehicleTypeFilterSelections(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
		String vehicleTypeFilterSelectionsStringValue;
		if (vehicleTypeFilterSelections == null) {
			vehicleTypeFilterSelectionsStringValue = null;
		} else {
			Type vehicleTypeFilterSelectionsType = new TypeToken<List<VehicleTypeFilterSelection>>() {
			}.getType();
			// Uses the same List TypeToken as getVehicleTypeFilterSelections, so an empty list is
			// written as [] and reads back empty rather than null.
			vehicleTypeFilterSelectionsStringValue = gson.toJson(vehicleTypeFilterSelections, vehicleTypeFilterSelectionsType);
		}
		prefs.edit().putString("vehicleTypeFilterSelections", vehicleTypeFilterSelectionsStringValue).apply();
	}
}
