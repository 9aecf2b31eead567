/*
 * Asks whether to go back and fill in the empty passenger phone, or to carry on booking without
 * it. Each button calls the matching method of the listening fragment.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alrenix.taxi.R;

import java.io.Serializable;

/**
 * Asks whether to fill in the passenger's phone, left empty, or to book with the default phone.
 */
public class FillPhoneNumberDialog extends SingleDialogFragment
{
	private FillPhoneNumberListener listener;

	public static Bundle getStartArguments(final FillPhoneNumberListener listener)
	{
		return getListenerArguments(listener);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Reread on each creation, from the saved state after recreation and from the arguments
		// otherwise.
		listener = restoreListener(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.fill_phone_number_question);
		builder.setPositiveButton(R.string.fill_phone_number, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Here the booking waits while the user fills in the phone.
				listener.fillPhoneNumber();
			}
		});
		builder.setNegativeButton(R.string.continue_booking, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Here the booking goes on without a passenger phone.
				listener.proceedWithBookingProcess();
			}
		});

		return builder.create();
	}

	public interface FillPhoneNumberListener extends Serializable
	{
		void proceedWithBookingProcess();

		void fillPhoneNumber();
	}
}
