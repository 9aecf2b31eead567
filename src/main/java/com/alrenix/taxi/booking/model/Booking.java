/*
 * Holds one taxi booking as it is built in the UI (pickup time, from/to/via addresses, notes,
 * payment method, account, passenger contact and vehicle type choices) and carries it between
 * Android components as a Parcelable. A new booking starts from resource-driven defaults, or is
 * restored from a Bundle under BOOKING_PERSISTENCE_KEY, and is then filled in through setters.
 * Writing to and reading from a Parcel walk the fields in one fixed order. The payment method
 * travels as its name and the vehicle type list as JSON, and both are converted back on read.
 */
package com.alrenix.taxi.booking.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.utils.PaymentMethodManager;
import com.alrenix.taxi.core.utils.PaymentMethodUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;

import java.util.List;

import org.joda.time.DateTime;

public class Booking implements Parcelable {

    /**
     * Bundle key for a stored booking; it is derived from the canonical class name, so every
     * caller that saves or restores a booking uses the same key.
     */
    public static final String BOOKING_PERSISTENCE_KEY = Booking.class.getCanonicalName() + "_bookingPersistence";

    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {

        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    private DateTime             when;
    private Address              from;
    private Address              to;
    private Address              via;
    private String               notes;
    private PaymentMethods       paymentMethod;
    private Account              account;
    private PassengerContact     passengerContact;
    /**
     * Starts false, is kept across parcelling, and changes only through setPreferencesFetched.
     */
    private boolean              preferencesFetched      = false;
    private VehicleTypeFilterSelection      vehicleTypeFilterSelection;
    /**
     * The full list of selectable vehicle types, as opposed to vehicleTypeFilterSelection, the
     * single chosen one; only the Context and Parcel constructors fill it, so it stays null after
     * the public constructor.
     */
    private List<VehicleTypeFilterSelection> vehicleTypeFilterSelections;

    /**
     * Builds an empty Booking object using the default booking payment method.
     */
    private Booking(Context context) {
        // Notes start as an empty string rather than null, while time, addresses, account and
        // contact stay null until set.
        this.notes = "";
        vehicleTypeFilterSelections = VehicleTypeUtils.fromStringArray(context.getResources()
            .getStringArray(R.array.preferences_list));
        paymentMethod = new PaymentMethodManager().getDefaultBookingPaymentMethod(context);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method but not the other shifts every later read onto the wrong
     * value.
     */
    private Booking(Parcel in) {
        when = (DateTime) in.readSerializable();
        from = (Address) in.readSerializable();
        to = (Address) in.readSerializable();
        via = (Address) in.readSerializable();
        notes = in.readString();
        paymentMethod = PaymentMethodUtils.getPaymentMethodFromName(in.readString());
        passengerContact = (PassengerContact) in.readSerializable();
        account = (Account) in.readSerializable();
        // Byte 0 maps to false and any other value to true, matching the 1 or 0 written by
        // writeToParcel.
        preferencesFetched = in.readByte() != 0;
        vehicleTypeFilterSelection = (VehicleTypeFilterSelection) in.readSerializable();
        vehicleTypeFilterSelections = VehicleTypeUtils.fromJson(in.readString());
    }

    /**
     * Unlike the Context constructor, this leaves account, passenger contact and the vehicle type
     * list null and preferencesFetched false, and uses the given payment method instead of the
     * default.
     */
    public Booking(DateTime when, Address from, Address to, Address via, String notes, PaymentMethods paymentMethod,
                   VehicleTypeFilterSelection vehicleTypeFilterSelection) {
        this.when = when;
        this.from = from;
        this.to = to;
        this.via = via;
        this.notes = notes;
        this.paymentMethod = paymentMethod;
        this.vehicleTypeFilterSelection = vehicleTypeFilterSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(when);
        dest.writeSerializable(from);
        dest.writeSerializable(to);
        dest.writeSerializable(via);
        dest.writeString(notes);
        // The enum is stored as its name string; the Parcel constructor turns it back into the
        // enum through PaymentMethodUtils.
        dest.writeString(PaymentMethodUtils.getNameFromPaymentMethod(paymentMethod));
        dest.writeSerializable(passengerContact);
        dest.writeSerializable(account);
        dest.writeByte((byte) (preferencesFetched ? 1 : 0));
        dest.writeSerializable(vehicleTypeFilterSelection);
        // The list is flattened to one JSON string and rebuilt with VehicleTypeUtils.fromJson on
        // read.
        dest.writeString(VehicleTypeUtils.toJson(vehicleTypeFilterSelections));
    }

    public static Booking getInstance(Context context) {
        return new Booking(context);
    }

    private static Booking getInstance(Bundle bundle) {
        return bundle.getParcelable(BOOKING_PERSISTENCE_KEY);
    }

    /**
     * Prefers arguments, then savedInstance, then a fresh default, so the result is never null.
     * When arguments is non-null, savedInstance is not consulted even if arguments holds no
     * booking. For example, empty arguments plus a saved state that does hold a booking yield a
     * new default booking.
     */
    public static Booking getInstance(final Context context, final Bundle arguments, final Bundle savedInstance) {
        Booking booking = null;
        if (arguments != null) {
            booking = getInstance(arguments);
        } else if (savedInstance != null) {
            booking = getInstance(savedInstance);
        }

        // Covers both a missing bundle and a bundle with no entry under BOOKING_PERSISTENCE_KEY.
        if (booking == null) {
            booking = getInstance(context);
        }

        return booking;
    }

    public Address getFrom() {
        return from;
    }

    public void setFrom(Address from) {
        this.from = from;
    }

    public Address getVia() {
        return via;
    }

    public void setVia(Address via) {
        this.via = via;
    }

    public DateTime getWhen() {
        return when;
    }

    public void setWhen(DateTime when) {
        this.when = when;
    }

    public Address getTo() {
        return to;
    }

    public void setTo(Address to) {
        this.to = to;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the payment method as its name string; getPaymentMethodAsEnum returns the enum
     * itself.
     */
    public String getPaymentMethod() {
        return PaymentMethodUtils.getNameFromPaymentMethod(paymentMethod);
    }

    /**
     * Converts the name through PaymentMethodUtils, so the field holds an enum value whichever
     * setter is used.
     */
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = PaymentMethodUtils.getPaymentMethodFromName(paymentMethod);
    }

    public void setPaymentMethod(PaymentMethods paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethods getPaymentMethodAsEnum() {
        return this.paymentMethod;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public PassengerContact getPassengerContact() {
        return passengerContact;
    }

    public void setPassengerContact(PassengerContact passengerContact) {
        this.passengerContact = passengerContact;
    }

    public boolean arePreferencesFetched() {
        return preferencesFetched;
    }

    public void setPreferencesFetched(boolean preferencesFetched) {
        this.preferencesFetched = preferencesFetched;
    }

    /**
     * Returns null for any SearchField other than FROM, TO and VIA, including
     * BUSINESS_BOOKER_FROM, which setAddressField does handle.
     */
    public Address getAddressField(SearchField field) {
        Address addressField = null;
        switch (field) {
            case FROM:
                addressField = getFrom();
                break;
            case TO:
                addressField = getTo();
                break;
            case VIA:
                addressField = getVia();
                break;
        }
        return addressField;
    }

    /**
     * Both FROM and BUSINESS_BOOKER_FROM write the pickup address; any other SearchField value
     * leaves the booking unchanged.
     */
    public void setAddressField(SearchField searchField, Address address) {
        switch (searchField) {
            case FROM:
                // fall-through intentional
            case BUSINESS_BOOKER_FROM:
                setFrom(address);
                break;
            case TO:
                setTo(address);
                break;
            case VIA:
                setVia(address);
                break;
        }
    }

    public VehicleTypeFilterSelection getVehicleType() {
        return vehicleTypeFilterSelection;
    }

    public void setVehicleType(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
        this.vehicleTypeFilterSelection = vehicleTypeFilterSelection;
    }

    public List<VehicleTypeFilterSelection> getVehicleTypes() {
        return vehicleTypeFilterSelections;
    }

    public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
        this.vehicleTypeFilterSelections = vehicleTypeFilterSelections;
    }

}
