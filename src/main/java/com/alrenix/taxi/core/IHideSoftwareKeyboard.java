/*
 * Implemented by anything that can hide the on-screen keyboard on request.
 */
package com.alrenix.taxi.core;

public interface IHideSoftwareKeyboard {

	public void hideSoftwareKeyboard();

}
