/*
 * Static helpers that build and show the app's dialogs. Some are DialogFragments shown under a tag
 * on a FragmentManager, and others are plain AlertDialogs tied to an Activity. Booking dialogs
 * receive their data from the dialog class's getStartArguments, or from a setter, before show.
 * MessageDialog keeps only resource ids in its arguments, which the FragmentManager restores when
 * it recreates the dialog; a phone id turns it into a call prompt. The credit card reminder writes
 * its last shown time and the opt-out flag to TaxiSharedPreferences.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import permissions.dispatcher.PermissionRequest;

/**
 * Shows the app's dialogs.
 */
public class DialogFactory {

	/**
	 * One tag shared by every MessageDialog shown here, whether it is a plain message or a call
	 * prompt.
	 */
	private static final String MESSAGE_DIALOG_TAG = MessageDialog.class.getCanonicalName() + "_tag";

	public static void showConfirmationDialog(Address from, String paymentMethod, VehicleTypeFilterSelection vehicleType, ConfirmationDialog.ConfirmationListener listener, FragmentManager fm) {
		ConfirmationDialog dialog = new ConfirmationDialog();
		// All types is no preference: "any vehicle"
		String vehicleTypeName = vehicleType == null || vehicleType.getType() == VehicleTypes.ALL ? null : VehicleTypeUtils.toString(vehicleType);
		dialog.setArguments(ConfirmationDialog.getStartArguments(from, paymentMethod, vehicleTypeName, listener));
		dialog.show(fm, ConfirmationDialog.CONFIRMATION_DIALOG_TAG);
	}

	public static void emptyProfileDialog(FragmentManager fm) {
		// Without a phone id, MessageDialog shows the message with a single OK button.
		MessageDialog.newInstance(R.string.dialog_empty_profile, null).show(fm, MESSAGE_DIALOG_TAG);
	}

	public static void showAccountPasswordDialog(InputAccountPasswordDialog.AccountPasswordListener listener, FragmentManager fm) {
		InputAccountPasswordDialog dialog = new InputAccountPasswordDialog();
		dialog.setArguments(InputAccountPasswordDialog.getStartArguments(listener));
		dialog.show(fm, InputAccountPasswordDialog.class.getCanonicalName() + "_tag");
	}

	public static void showFillPhoneNumberDialog(FillPhoneNumberDialog.FillPhoneNumberListener listener, FragmentManager fm) {
		FillPhoneNumberDialog dialog = new FillPhoneNumberDialog();
		dialog.setArguments(FillPhoneNumberDialog.getStartArguments(listener));
		dialog.show(fm, FillPhoneNumberDialog.class.getCanonicalName() + "_tag");
	}

	public static void showSearchUsersBookingsDialog(SearchUsersBookingsDialog.SearchUsersBookingListener listener, FragmentManager fm) {
		SearchUsersBookingsDialog dialog = new SearchUsersBookingsDialog();
		dialog.setListener(listener);
		// This dialog gets its listener through a setter rather than through its arguments.
		dialog.show(fm, SearchUsersBookingsDialog.SEARCH_USERS_BOOKING_DIALOG_TAG);
	}

	/**
	 * Offers to call the taxi company's office.
	 */
	public static void callDialog(FragmentManager fm, ApplicationMode applicationMode) {
		// Passing the office phone id makes MessageDialog put the number into the message text and
		// offer a call button.
		MessageDialog.newInstance(R.string.dialog_call_message, R.string.office_phone).show(fm, MESSAGE_DIALOG_TAG);
	}

	public static void showPermissionRationaleDialog(Activity activity, final PermissionRequest request, String message) {
		// The dialog cannot be cancelled, so the user must choose OK, which lets the permission
		// request proceed, or Cancel, which cancels it; back or an outside tap cannot leave the
		// request pending.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.cancel();
					}
				})
				.show();
	}

	public static void showPermissionNeverAskAgainDialog(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system details page for this app, where a permission set to
						// never ask again can still be granted by hand.
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
					}
				})
				.setNegativeButton(android.R.string.ok, null)
				.show();
	}

	public static void showCreditCardInstructionDialog(Activity activity, String instruction) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_credit_card_instruction_title)
				.setMessage(instruction)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * The reminder: showing it restarts the reminder interval; it can also be turned off for good.
	 */
	public static void showCreditCardRegistrationDialog(final Activity activity) {
		final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
		// The time is saved before the dialog is built, so dismissing it without a button counts
		// the same as Later.
		taxiSharedPreferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis());
		new AlertDialog.Builder(activity)
				.setMessage(R.string.dialog_credit_card_reminder)
				.setPositiveButton(R.string.dialog_credit_card_register, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CreditCardManager.getInstance(activity).openRegistrationUrlInBrowser(activity);
					}
				})
				.setNeutralButton(R.string.dialog_do_not_show_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saves the opt-out; the Later button has no listener and changes nothing
						// beyond the time already saved.
						taxiSharedPreferences.setMarkedDoNotShowCCReminderDialog(true);
					}
				})
				.setNegativeButton(R.string.dialog_later, null)
				.show();
	}

	/**
	 * A message; with a phone number it offers to call it.
	 */
	public static class MessageDialog extends DialogFragment {

		/**
		 * The keys are prefixed with the class name, which keeps them apart from other entries in
		 * the bundle.
		 */
		private static final String MESSAGE_KEY = MessageDialog.class.getCanonicalName() + "_message";
		private static final String PHONE_KEY = MessageDialog.class.getCanonicalName() + "_phone";

		static MessageDialog newInstance(int messageId, Integer phoneId) {
			Bundle args = new Bundle();
			args.putInt(MESSAGE_KEY, messageId);
			// PHONE_KEY is stored only for a non-null phone id; in onCreateDialog its presence,
			// not its value, chooses the call variant.
			if (phoneId != null) {
				args.putInt(PHONE_KEY, phoneId);
			}
			MessageDialog dialog = new MessageDialog();
			dialog.setArguments(args);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (getArguments().containsKey(PHONE_KEY)) {
				// The number is resolved once and captured, so the number dialled is the one shown
				// in the message.
				final String phone = getString(getArguments().getInt(PHONE_KEY));
				// getString with an argument treats the message resource as a format string and
				// passes the phone number as its first argument.
				builder.setMessage(getString(getArguments().getInt(MESSAGE_KEY), phone))
						.setPositiveButton(R.string.dialog_call, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL places the call at once rather than opening the
								// dialler with the number filled in.
								startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
							}
						})
						.setNegativeButton(android.R.string.cancel, null);
			} else {
				// Plain variant: the message id is set directly, with no formatting.
				builder.setMessage(getArguments().getInt(MESSAGE_KEY))
						.setPositiveButton(android.R.string.ok, null);
			}
			return builder.create();
		}
	}
}
