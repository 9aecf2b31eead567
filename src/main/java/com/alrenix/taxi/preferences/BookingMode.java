package com.alrenix.taxi.preferences;

/**
 * SIMPLIFIED books from the map, DETAILED from the form; the profile switch is checked for SIMPLIFIED.
 */
public enum BookingMode {

	SIMPLIFIED, DETAILED;

	public boolean toggleCheckedState() {
		return this == SIMPLIFIED;
	}

	/**
	 * Flips between the two modes; applying it twice gives back the original.
	 */
	public BookingMode switchMode() {
		return this == SIMPLIFIED ? DETAILED : SIMPLIFIED;
	}
}
