package com.alrenix.taxi.core;

/**
 * A fragment that may consume the back press itself; returns true when it did.
 */
public interface IOnBackButtonPressed {

	/**
	 * Returning false leaves the back press to the caller.
	 */
	public boolean hasOwnBackButtonTask();

}
