package com.alrenix.taxi.core.navigation;

import com.alrenix.taxi.core.MainActivity;

/**
 * Default back behaviour: go back to the previous screen, and leave the app from a root screen.
 */
public class BackButtonHandler {

	private final MainActivity activity;

	public BackButtonHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void onBackPressed() {
		// The root screen is itself a back-stack entry. With one entry there is nothing to go back
		// to, so the activity finishes instead of leaving an empty container.
		if (activity.getFragmentManager().getBackStackEntryCount() > 1) {
			activity.closeCurrentFragment();
		} else {
			activity.finish();
		}
	}
}
