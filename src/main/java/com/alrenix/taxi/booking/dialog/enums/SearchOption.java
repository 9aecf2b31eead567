package com.alrenix.taxi.booking.dialog.enums;

/**
 * The ways to fill in an address field.
 */
public enum SearchOption
{
	/**
	 * The order matters, because SearchDialog looks up its labels by ordinal.
	 */
	SEARCH, CONTACTS, FAVOURITES, CLEAR
}
