/*
 * Asks for the business booker password and hands the typed text to the host activity, which
 * checks it. Both buttons reset the activity's idle timer, if it offers one.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.alrenix.taxi.R;

/**
 * Asks for the business booker password that guards the profile; the host activity checks it.
 */
public class BusinessBookerPasswordDialog extends SingleDialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final EditText passwordEt = new EditText(getActivity());
		// The password variation hides the typed characters.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.business_booker_password);
		builder.setView(passwordEt);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The timer is reset before the check, so the time spent typing does not count as
				// idle time.
				resetIdleTimer();
				((BusinessBookerPasswordListener)getActivity()).checkBusinessBookerPassword(passwordEt.getText().toString());
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancelling also counts as user activity; beyond that the dialog just closes.
				resetIdleTimer();
			}
		});

		return builder.create();
	}

	private void resetIdleTimer()
	{
		// Null when the host activity does not implement IOnUserInteraction.
		if (userInteraction != null)
		{
			userInteraction.onResetIdleTimer();
		}
	}

	/**
	 * Implemented by the host activity.
	 */
	public interface BusinessBookerPasswordListener
	{
		void checkBusinessBookerPassword(String passwordString);
	}
}
