package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alrenix.taxi.R;

import java.io.Serializable;

/**
 * Asks whether to fill in the passenger's phone, left empty, or to book with the default phone.
 */
public class FillPhoneNumberDialog extends SingleDialogFragment
{
	private static final String LISTENER_KEY = FillPhoneNumberDialog.class.getCanonicalName() + "_listener";

	private FillPhoneNumberListener listener;

	/**
	 * The listener must be a Fragment attached to a FragmentManager.
	 */
	public static Bundle getStartArguments(final FillPhoneNumberListener listener)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		return args;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment)listener);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		listener = (FillPhoneNumberListener)getFragmentManager().getFragment(savedInstanceState != null ? savedInstanceState : getArguments(), LISTENER_KEY);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.fill_phone_number_question);
		builder.setPositiveButton(R.string.fill_phone_number, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				listener.fillPhoneNumber();
			}
		});
		builder.setNegativeButton(R.string.continue_booking, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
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
