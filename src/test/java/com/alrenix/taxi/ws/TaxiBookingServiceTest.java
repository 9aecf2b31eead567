/*
 * Books a cash trip from a fixed pickup with an empty destination for a named user, then checks
 * the result. A status query for that job number must return exactly that job, marked DESPATCHED
 * and carrying a service id. The first cancel must report CANCELLED, and a second cancel of the
 * same job must be refused. Booking with an account that has no name or phone must also be
 * refused. Each refusal is checked by comparing the AlrenixWebserviceException message with the
 * localized text of a string resource.
 */
package com.alrenix.taxi.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.webservice.R;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The booking web service client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TaxiBookingServiceTest {

	/**
	 * Used only to turn the string resource ids of the expected refusals into their text.
	 */
	private final Context context = TaxiApplication.getContext();
	private TaxiBookingService service;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		service = TaxiBookingService.getInstance();
	}

	@Test
	public void bookingIsHeldReportsItsStatusAndIsCancelledOnce() throws Exception {
		Address from = new Address();
		from.setHouseNo("10");
		from.setStreetName("York Road");
		from.setTownOrDistrict("London");
		from.setLatitude(AppHost.LATITUDE);
		from.setLongitude(AppHost.LONGITUDE);
		// The destination is the empty address, so only the pickup carries a location.
		KSoapBooking booking = new KSoapBooking.Builder().setPaymentType(PaymentType.CASH).setFrom(from)
				.setTo(Address.getEmptyAddress()).build();
		AccountDAO user = new AccountDAO();
		user.fullName = "Ann Smith";
		user.phone = "07700900123";

		BookingResults booked = service.book(booking, user);
		assertNotNull(booked.getJobNumber());

		// The status call takes a list of job numbers, so one number must give back one result for
		// that same job.
		List<BookingResults> status = service.getBookingStatus(Collections.singletonList(booked.getJobNumber()));
		assertEquals(1, status.size());
		assertEquals(booked.getJobNumber(), status.get(0).getJobNumber());
		assertEquals(BookingStatus.DESPATCHED, status.get(0).getStatus());
		assertNotNull(status.get(0).getServiceId());

		// The first cancel must succeed. The second, on the same job number, is expected to fail
		// because the job is no longer in a status that can be cancelled.
		assertEquals(BookingStatus.CANCELLED, service.cancelBooking(booked.getJobNumber()).getStatus());
		assertRefused(R.string.InvalidStatusShouldBeCancelled, () -> service.cancelBooking(booked.getJobNumber()));
		// a booking without the user's name and phone is refused
		assertRefused(R.string.profileSetupError, () -> service.book(booking, new AccountDAO()));
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so service calls can be passed as
	 * lambdas.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws AlrenixWebserviceException with the resource's text. If the
	 * call returns normally, fail raises an AssertionError, which this catch does not take. Any
	 * other exception propagates and fails the test.
	 */
	private void assertRefused(int message, Call call) throws Exception {
		try {
			call.run();
			fail("not refused");
		} catch (AlrenixWebserviceException e) {
			assertEquals(context.getString(message), e.getMessage());
		}
	}
}
