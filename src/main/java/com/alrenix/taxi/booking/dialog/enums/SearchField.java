package com.alrenix.taxi.booking.dialog.enums;

import java.util.Arrays;
import java.util.List;

/**
 * An enumeration representing various types of input fields containing addresses.
 */
public enum SearchField
{
	FROM, TO, VIA, BUSINESS_BOOKER_FROM;

	/**
	 * The list keeps declaration order, so request codes are ordinals: FROM 0, TO 1, VIA 2,
	 * BUSINESS_BOOKER_FROM 3.
	 */
	private static List<SearchField> values = Arrays.asList(values());
	public static final String FIELD_KEY = SearchField.class.getCanonicalName() + "_field";

	/**
	 * Generates the value of this enum from an incoming request from the "Input Address" screen.
	 *
	 * @param requestCode Request code received.
	 * @return appropriate enum value for the request.
	 */
	public static SearchField fromRequestCode(int requestCode)
	{
		// A code outside 0..3 throws IndexOutOfBoundsException; check it with contains first.
		return values.get(requestCode);
	}

	/**
	 * If the enumeration contains that request code.
	 *
	 * @param requestCode the given request code
	 * @return true if we can get enumeration by the given request code
	 */
	public static boolean contains(int requestCode)
	{
		return requestCode >= 0 && requestCode < values.size();
	}

	/**
	 * Returns the SearchField value from lowercase string representation.
	 *
	 * @param fieldName SearchField name
	 */
	public static SearchField fromString(String fieldName)
	{
		// Reverses toString; a name that matches no constant throws IllegalArgumentException.
		return valueOf(fieldName.toUpperCase());
	}

	/**
	 * Generates the request code for this enum value to send to the Input Address activity.
	 *
	 * @return appropriate request code.
	 */
	public int toRequestCode()
	{
		return values.indexOf(this);
	}

	@Override
	public String toString()
	{
		// Lowercase names such as "via" are what fromString expects back.
		return super.toString().toLowerCase();
	}
}
