package com.alrenix.taxi.booking.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.alrenix.taxi.core.IOnUserInteraction;

/**
 * A dialog shown at most once per tag, so a double tap does not open it twice. It keeps the host
 * activity's idle timer hook, if the activity has one, and the fragment listening to it, if any.
 */
public abstract class SingleDialogFragment extends DialogFragment
{
	private static final String LISTENER_KEY = SingleDialogFragment.class.getCanonicalName() + "_listener";

	protected IOnUserInteraction userInteraction;
	private Fragment listenerFragment;

	/**
	 * The start arguments of a listening dialog. The listener must be a Fragment attached to a
	 * FragmentManager.
	 */
	protected static Bundle getListenerArguments(final Object listener)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		return args;
	}

	/**
	 * The listener of the start arguments, or of the saved state after recreation.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T restoreListener(Bundle savedInstanceState)
	{
		listenerFragment = getFragmentManager().getFragment(savedInstanceState != null ? savedInstanceState : getArguments(), LISTENER_KEY);
		return (T)listenerFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Hosts without the interface leave userInteraction null, so callers must check it.
		if (activity instanceof IOnUserInteraction)
		{
			userInteraction = (IOnUserInteraction)activity;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Dialogs without a listener save no reference.
		if (listenerFragment != null)
		{
			getFragmentManager().putFragment(outState, LISTENER_KEY, listenerFragment);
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
