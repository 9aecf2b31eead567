package com.alrenix.taxi.booking.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;

import com.alrenix.taxi.core.IOnUserInteraction;

/**
 * A dialog shown at most once per tag, so a double tap does not open it twice. It keeps the host
 * activity's idle timer hook, if the activity has one.
 */
public abstract class SingleDialogFragment extends DialogFragment
{
	protected IOnUserInteraction userInteraction;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof IOnUserInteraction)
		{
			userInteraction = (IOnUserInteraction)activity;
		}
	}

	@Override
	public void show(FragmentManager manager, String tag)
	{
		if (manager.findFragmentByTag(tag) == null)
		{
			super.show(manager, tag);
		}
	}
}
