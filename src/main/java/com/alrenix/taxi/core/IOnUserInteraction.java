package com.alrenix.taxi.core;

/**
 * Lets dialogs, whose touches do not reach Activity.onUserInteraction, reset the idle timer.
 */
public interface IOnUserInteraction {

	/**
	 * Call on each touch inside a dialog to postpone the idle screen.
	 */
	public void onResetIdleTimer();

}
