/*
 * Asks for the company account password, and its Book button passes the typed text to the
 * listening fragment, which books with it. Cancel just closes the dialog.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.alrenix.taxi.R;

import java.io.Serializable;

/**
 * Asks for the company account password of an account payment and hands it to the listener.
 */
public class InputAccountPasswordDialog extends SingleDialogFragment
{
	private AccountPasswordListener listener;

	public static Bundle getStartArguments(final AccountPasswordListener listener)
	{
		return getListenerArguments(listener);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Taken from the arguments the first time and from the saved state after recreation.
		listener = restoreListener(savedInstanceState);

		final EditText passwordEt = new EditText(getActivity());
		// The password variation hides the typed characters.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEt.setHint(R.string.account_password);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.account_password);
		builder.setView(passwordEt);
		builder.setPositiveButton(R.string.book, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The text is passed as typed, even when empty; any check is the listener's job.
				listener.setPasswordAndBookACab(passwordEt.getText().toString());
			}
		});
		builder.setNegativeButton(R.string.cancel, null);

		return builder.create();
	}

	public interface AccountPasswordListener extends Serializable
	{
		/**
		 * Called with the password the user typed in.
		 */
		void setPasswordAndBookACab(String password);
	}
}
