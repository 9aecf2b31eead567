package com.alrenix.taxi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder: every Geocoder the app creates gives the answer set by AppHost.geocoderAnswers
 * (Robolectric's own shadow keeps the answer per Geocoder instance, and the app makes a new one per lookup).
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	/**
	 * Not reset between tests; each test's AppHost.prepare sets it again.
	 */
	static List<Address> answers = new ArrayList<>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> result = new ArrayList<>();
		// Fewer answers than maxResults gives all of them, and maxResults 0 gives none.
		for (Address answer : answers.subList(0, Math.min(maxResults, answers.size()))) {
			// a new object per answer, as a device gives
			Parcel parcel = Parcel.obtain();
			answer.writeToParcel(parcel, 0);
			// Rewinds to read back what was just written.
			parcel.setDataPosition(0);
			result.add(Address.CREATOR.createFromParcel(parcel));
			parcel.recycle();
		}
		return result;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		// The name is ignored: every name finds the same answers as a reverse lookup.
		return getFromLocation(0, 0, maxResults);
	}
}
