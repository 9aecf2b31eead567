/*
 * Maps the UI Booking to the KSoapBooking sent to the web service, and rebuilds a Booking from a
 * stored BookingDAO. On the way out, the time becomes a Calendar and the payment name becomes a
 * PaymentType. A missing destination becomes an empty address, and the chosen vehicle type becomes
 * a preferences item. For the ES country build, the addresses are first passed through
 * Address.setEmptyPostCode. Both directions obtain the application context statically through
 * TaxiApplication.
 */
package com.alrenix.taxi.booking.model.converter;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.webservice.ksoap.model.Preferences;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class BookingConverter {

    public static KSoapBooking convertToKSoapBooking(Booking booking) {
        KSoapBooking.Builder builder = new KSoapBooking.Builder();
        builder.setWhen(retrieveWhen(booking));
        builder.setPaymentType(PaymentType.fromString(booking.getPaymentMethod()));
        String countryCode = TaxiApplication.getContext().getResources().getString(R.string.country_code);
        // The country code comes from a string resource, so this branch follows the build's
        // resources, not the device locale.
        if (countryCode.equals("ES")) {
            Address.setEmptyPostCode(booking.getFrom());
            Address.setEmptyPostCode(booking.getTo());
            // Runs before the addresses reach the builder; any of the three may be null at this
            // point.
            Address.setEmptyPostCode(booking.getVia());
        }
        builder.setFrom(booking.getFrom());
        // Only the destination gets a fallback; from and via are passed through even when null.
        builder.setTo(getTo(booking));
        builder.setVia(booking.getVia());

        Preferences preferences = new Preferences();
        preferences.setItem(getItem(booking));
        builder.setPreferences(preferences);

        builder.setNotes(booking.getNotes());
        builder.setAccount(booking.getAccount());
        builder.setPassenger(booking.getPassengerContact());
        return builder.build();
    }

    private static String getItem(Booking booking) {
        VehicleTypeFilterSelection vehicleType = booking.getVehicleType();
        String item;

        // Both a null selection and the ALL type give a null item, so choosing all vehicles sends
        // no vehicle preference.
        if (vehicleType != null && vehicleType.getType() != VehicleTypes.ALL) {
            item = VehicleTypeUtils.toString(vehicleType);
        } else {
            item = null;
        }
        return item;
    }

    private static Calendar retrieveWhen(Booking booking) {
        Calendar when = null;
        DateTime bookingWhen = booking.getWhen();
        if (bookingWhen != null) {
            // A null booking time leaves the Calendar null.
            when = bookingWhen.toCalendar(Locale.UK);
        }
        return when;
    }

    private static Address getTo(Booking booking) {
        Address to = booking.getTo();
        if (to == null) {
            to = Address.getEmptyAddress();
        }

        return to;
    }

    public static Booking convertToModelBooking(BookingDAO bookingDao) {
        // Starts from the default booking, so the payment method and vehicle type list come from
        // resources; time, account and passenger contact are not taken from the DAO.
        Booking booking = Booking.getInstance(TaxiApplication.getContext());
        booking.setFrom(AddressUtils.convertAddressDAOToModelAddress(bookingDao.fromAddress));
        booking.setTo(AddressUtils.convertAddressDAOToModelAddress(bookingDao.toAddress));
        booking.setVia(AddressUtils.convertAddressDAOToModelAddress(bookingDao.viaAddress));
        booking.setVehicleType(VehicleTypeUtils.fromString(bookingDao.preferences));
        booking.setNotes(bookingDao.notes);
        return booking;
    }

}
