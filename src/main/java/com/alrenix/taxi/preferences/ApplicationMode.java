/*
 * Two application modes; only BUSINESS_BOOKER reports the business booker as enabled.
 */
package com.alrenix.taxi.preferences;

public enum ApplicationMode {

	NORMAL, BUSINESS_BOOKER;

	public boolean isBusinessBookerEnabled() {
		return this == BUSINESS_BOOKER;
	}
}
