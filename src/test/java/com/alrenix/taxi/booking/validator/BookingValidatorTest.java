/*
 * Drives the booking validator from its factory against one booking and records every error it
 * sends through the listener in a map keyed by field. The first check breaks three rules at once
 * and expects each message on its own field. The second repairs the same booking and reuses the
 * same map and listener, so it shows that a passing field gets its earlier message replaced by
 * null rather than left standing.
 */
package com.alrenix.taxi.booking.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.factory.BookingValidatorFactory;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The rules of the booking form's validator: pickup, time and payment. */
@RunWith(RobolectricTestRunner.class)
public class BookingValidatorTest {

	private final Context context = TaxiApplication.getContext();
	/**
	 * Built from the app's resources, so the expected messages below are read from those same
	 * resources with context.getString.
	 */
	private final Validator validator = BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, context.getResources());
	/** The last message per field; "time" and "payment" for those two. */
	private final Map<String, String> errors = new HashMap<>();
	/**
	 * Each callback overwrites the field's last entry. A null message therefore stays in the map
	 * as a key with no value, which tells a field reported as clear apart from one never reported.
	 */
	private final ValidatorListener listener = new ValidatorListener() {
		@Override
		public void setTimeError(String errorMsg) {
			errors.put("time", errorMsg);
		}

		@Override
		public void setFieldError(SearchField searchField, String errorMsg) {
			errors.put(searchField.name(), errorMsg);
		}

		@Override
		public void setPaymentError(String errorMsg) {
			errors.put("payment", errorMsg);
		}
	};

	@Test
	public void everyBrokenRuleIsReportedOnItsFieldAndPassingFieldsAreCleared() {
		Booking booking = Booking.getInstance(context);
		booking.setWhen(DateTime.now().minusMinutes(5));
		booking.setPaymentMethod(PaymentMethods.NONE);
		assertFalse(validator.isValid(booking, listener));
		assertEquals(context.getString(R.string.from_required), errors.get("FROM"));
		assertEquals(context.getString(R.string.time_in_past), errors.get("time"));
		assertEquals(context.getString(R.string.payment_not_allowed), errors.get("payment"));
		// The destination must have been reported, but with a null message: present as a key, with
		// no error.
		assertTrue(errors.containsKey("TO") && errors.get("TO") == null);

		// a pickup, a time within the minute's grace and a card payment pass; earlier errors are cleared
		booking.setFrom(address("York Road"));
		// Thirty seconds back must pass the time rule, while the five minutes back in the first
		// check failed it.
		booking.setWhen(DateTime.now().minusSeconds(30));
		booking.setPaymentMethod(PaymentMethods.CREDIT_CARD);
		assertTrue(validator.isValid(booking, listener));
		assertNull(errors.get("FROM"));
		assertNull(errors.get("time"));
	}

	/**
	 * Enough of a pickup for the FROM rule to pass: a street, a town and coordinates.
	 */
	private static Address address(String street) {
		Address address = new Address();
		address.setStreetName(street);
		address.setTownOrDistrict("London");
		address.setLatitude(51.5);
		address.setLongitude(-0.12);
		return address;
	}
}
