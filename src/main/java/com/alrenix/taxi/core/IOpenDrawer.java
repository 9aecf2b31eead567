/*
 * Lets callers open the navigation drawer, or go straight to the drawer item for a booking mode
 * with arguments.
 */
package com.alrenix.taxi.core;

import android.os.Bundle;

import com.alrenix.taxi.preferences.BookingMode;

public interface IOpenDrawer {

	public void openDrawer();

	public void openDrawerItemByBookingType(BookingMode bookingMode, Bundle bundle);

}
