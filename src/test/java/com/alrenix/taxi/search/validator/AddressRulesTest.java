/*
 * Checks the validators AddressValidatorFactory returns for each rule type, using Address objects
 * built in the test. The first test takes the field rules one type at a time. The second builds
 * the out-of-bounds validator for several search fields. It checks a point just inside and one
 * just outside the area, each given both as an Address and as a LatLng.
 */
package com.alrenix.taxi.search.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.location.Address;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory.Type;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The rules an address on the map must keep: filled in, a house number, street and town, a UK post code, inside the area. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

	// the service area: 30 km around 51.5074, -0.1278 (config.xml); a degree of latitude is some 111.2 km
	private static final LatLng INSIDE = new LatLng(51.5074 + 29.0 / 111.2, -0.1278);
	/**
	 * 31 / 111.2 is about 0.2788 degrees, some 31 km due north and 1 km past the edge. INSIDE is
	 * 29 / 111.2, about 0.2608 degrees, 1 km inside.
	 */
	private static final LatLng OUTSIDE = new LatLng(51.5074 + 31.0 / 111.2, -0.1278);

	@Test
	public void addressValidators() {
		Validator empty = AddressValidatorFactory.getValidator(Type.EMPTY_ADDRESS);
		// A null Address and a blank one are both invalid; a street alone is enough to count as
		// filled.
		assertFalse(empty.isValid(null));
		assertFalse(empty.isValid(new Address(Locale.UK)));
		assertTrue(empty.isValid(address(null, "York Road", null, null)));

		Validator houseNo = AddressValidatorFactory.getValidator(Type.EMPTY_HOUSE_NO);
		// An empty house number fails the same as a missing one.
		assertFalse(houseNo.isValid(address("", "York Road", "London", null)));
		assertTrue(houseNo.isValid(address("10", "York Road", "London", null)));

		Validator streetAndTown = AddressValidatorFactory.getValidator(Type.GEOCODER_ADDRESS);
		// Street and town are both required; house number and post code are not.
		assertFalse(streetAndTown.isValid(address("10", "York Road", null, "SE1 7ND")));
		assertFalse(streetAndTown.isValid(address("10", null, "London", "SE1 7ND")));
		assertTrue(streetAndTown.isValid(address(null, "York Road", "London", null)));

		Validator postCode = AddressValidatorFactory.getValidator(Type.UK_POSTAL_CODE);
		// Post codes pass with or without the space and in either case; the outward part "SE1"
		// alone fails, as does a missing code.
		assertTrue(postCode.isValid(address(null, null, null, "SE1 7ND")));
		assertTrue(postCode.isValid(address(null, null, null, "w1a1aa")));
		assertFalse(postCode.isValid(address(null, null, null, "SE1")));
		assertFalse(postCode.isValid(address(null, null, null, null)));
	}

	@Test
	public void onlyThePickupMustLieInsideTheServiceArea() {
		Resources res = TaxiApplication.getContext().getResources();
		// Both pickup fields and a null field get the area check.
		for (SearchField pickup : new SearchField[] {SearchField.FROM, SearchField.BUSINESS_BOOKER_FROM, null}) {
			OutOfBoundsForFieldValidator validator = (OutOfBoundsForFieldValidator) AddressValidatorFactory.getValidatorForField(Type.OUT_OF_BOUNDS, pickup, res);
			// the map checks a bare point, as an Address with only its coordinates or as a LatLng
			assertTrue(validator.isValid(point(INSIDE)));
			assertFalse(validator.isValid(point(OUTSIDE)));
			assertTrue(validator.isValid(INSIDE));
			assertFalse(validator.isValid(OUTSIDE));
			assertFalse(validator.isValid((Address) null));
		}
		// Destination and via points are accepted even outside the area.
		for (SearchField other : new SearchField[] {SearchField.TO, SearchField.VIA}) {
			OutOfBoundsForFieldValidator validator = (OutOfBoundsForFieldValidator) AddressValidatorFactory.getValidatorForField(Type.OUT_OF_BOUNDS, other, res);
			assertTrue(validator.isValid(point(OUTSIDE)));
			assertTrue(validator.isValid(OUTSIDE));
		}
	}

	private static Address address(String houseNo, String street, String town, String postCode) {
		Address address = new Address(Locale.UK);
		address.setSubThoroughfare(houseNo);
		address.setThoroughfare(street);
		address.setLocality(town);
		address.setPostalCode(postCode);
		return address;
	}

	private static Address point(LatLng latLng) {
		Address address = new Address(Locale.UK);
		address.setLatitude(latLng.latitude);
		address.setLongitude(latLng.longitude);
		return address;
	}
}
