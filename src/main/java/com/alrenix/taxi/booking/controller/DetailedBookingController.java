package com.alrenix.taxi.booking.controller;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import org.joda.time.DateTime;

/**
 * Keeps the {@link Booking} model and the {@link BookingFragment}'s view in sync:
 * each setter stores the new value in the booking and shows it in the fragment.
 */
public class DetailedBookingController
{
	private final Booking booking;

	//The part of the UI responsibility of the controller
	private final BookingFragment fragment;

	/**
	 * Both objects are kept by reference, so later changes to the booking are shown in the
	 * fragment and vice versa.
	 */
	public DetailedBookingController(Booking booking, BookingFragment fragment)
	{
		this.booking = booking;
		this.fragment = fragment;
	}

	public void setFrom(Address from)
	{
		booking.setFrom(from);
		fragment.setFieldText(SearchField.FROM, from);
	}

	public void setTo(Address to)
	{
		booking.setTo(to);
		fragment.setFieldText(SearchField.TO, to);
	}

	public void setVia(Address via)
	{
		booking.setVia(via);
		fragment.setFieldText(SearchField.VIA, via);
	}

	public void setWhen(DateTime when)
	{
		booking.setWhen(when);
		fragment.setWhenText(when);
	}

	/**
	 * BUSINESS_BOOKER_FROM and any other field falls to the default branch and changes nothing.
	 */
	public void setAddressField(SearchField field, Address address)
	{
		switch (field)
		{
			case FROM:
				setFrom(address);
				break;
			case TO:
				setTo(address);
				break;
			case VIA:
				setVia(address);
				break;
			default :
				break;
		}
	}

	public void clearNotes()
	{
		booking.setNotes("");
		fragment.clearNotes();
	}

	/**
	 * Clearing the profile sets the passenger contact to null rather than to an empty contact.
	 */
	public void clearProfile()
	{
		booking.setPassengerContact(null);
		fragment.clearPassenger();
	}

	/**
	 * Only the view is cleared here; the booking's vehicle preference is left as it is.
	 */
	public void clearPreferences()
	{
		fragment.clearVehiclePreference();
	}
}
