/*
 * Shows a booking summary with confirm and cancel buttons and forwards confirmation to a listener
 * fragment. Callers build its arguments with getStartArguments; onCreateDialog then reads them or,
 * after recreation, the saved state. The listener is stored as a fragment reference through the
 * FragmentManager rather than serialized, so it is looked up again after the fragment is
 * recreated.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import java.io.Serializable;

/**
 * Dialog fragment that displays a confirmation dialog.
 */
public class ConfirmationDialog extends SingleDialogFragment
{
	/** Dialog tag to be used on fragment transaction */
	public static final String CONFIRMATION_DIALOG_TAG = ConfirmationDialog.class.getCanonicalName() + "_tag";

	/**
	 * Keys are prefixed with the canonical class name so they cannot clash with other entries in
	 * the same bundle.
	 */
	private static final String LISTENER_KEY = ConfirmationDialog.class.getCanonicalName() + "_listener";
	private static final String ADDRESS_KEY = ConfirmationDialog.class.getCanonicalName() + "_address";
	private static final String PAYMENT_METHOD_KEY = ConfirmationDialog.class.getCanonicalName() + "_paymentMethod";
	private static final String VEHICLE_TYPE_KEY = ConfirmationDialog.class.getCanonicalName() + "_vehicleType";

	/**
	 * Restored in onCreateDialog from either the arguments or the saved state; it is null until
	 * then.
	 */
	private ConfirmationListener listener;
	/**
	 * The formatted summary, saved as-is so a recreated dialog need not rebuild it from the
	 * address.
	 */
	private String text;

	@InjectView(R.id.dialog_confirm_booking_information)
	protected TextView informationTv;

	/**
	 * The listener must be a Fragment attached to a FragmentManager, or the cast or the
	 * putFragment call fails; only a reference to it goes into the bundle.
	 */
	public static Bundle getStartArguments(final Address address, final String paymentMethod, final String vehicleType, final ConfirmationListener listener)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		args.putSerializable(ADDRESS_KEY, address);
		args.putString(PAYMENT_METHOD_KEY, paymentMethod);
		args.putString(VEHICLE_TYPE_KEY, vehicleType);

		return args;
	}

	/**
	 * A null vehicle type picks the any-vehicle format with two arguments, for example the payment
	 * method and the address; otherwise the vehicle type goes between them.
	 */
	private String createDialogText(final String paymentMethod, final String vehicleType, final Address address)
	{
		Resources resources = getActivity().getResources();
		return vehicleType == null ?
				String.format(resources.getString(R.string.confirmation_dialog_format_any_vehicle), paymentMethod, address.toString()) :
				String.format(resources.getString(R.string.confirmation_dialog_format), paymentMethod, vehicleType, address.toString());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment)listener);
		// The formatted text is saved under the payment-method key, and onCreateDialog reads it
		// back from that same key.
		outState.putString(PAYMENT_METHOD_KEY, text);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();

		// The inflater is cloned with the app theme so the layout is styled by AppTheme regardless
		// of the activity's own theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		LayoutInflater localInflater = getActivity().getLayoutInflater().
				cloneInContext(contextThemeWrapper);
		View view = localInflater.
				inflate(R.layout.dialog_confirm_booking, null, false);
		// Binds informationTv from the inflated view; it must run before the text is set below.
		ButterKnife.inject(this, view);

		// If we're being restored from a previous state then just extract the data, which we assigned to the fragments in the previous call.
		if(savedInstanceState != null)
		{
			listener = (ConfirmationListener)getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
			text = savedInstanceState.getString(PAYMENT_METHOD_KEY);
		}
		// Otherwise take the data from the arguments.
		else
		{
			listener = (ConfirmationListener)getFragmentManager().getFragment(arguments, LISTENER_KEY);
			text = createDialogText(arguments.getString(PAYMENT_METHOD_KEY), arguments.getString(VEHICLE_TYPE_KEY), (Address)arguments.getSerializable(ADDRESS_KEY));
		}

		informationTv.setText(text);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.confirm_booking));
		builder.setView(view);
		builder.
				setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirm only notifies the listener; the AlertDialog dismisses itself.
						listener.bookingConfirmed();
					}
				});
		builder.
				setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Allows state loss so that cancelling after the activity has saved its
						// state does not throw.
						dismissAllowingStateLoss();
					}
				});

		return builder.create();
	}

	/**
	 * Callback interface to be implemented by the caller.
	 */
	public interface ConfirmationListener extends Serializable
	{
		/**
		 * This method will be called, when booking is confirmed.
		 */
		public void bookingConfirmed();
	}
}
