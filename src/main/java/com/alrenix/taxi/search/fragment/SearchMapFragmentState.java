/*
 * Parcelable holder for SearchMapFragment's screen state: the chosen Address, the booking, the
 * hints list visibility, the house number and three flags. writeToParcel and the private Parcel
 * constructor must use the same field order. The three booleans travel together as one array.
 */
package com.alrenix.taxi.search.fragment;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.alrenix.taxi.booking.model.Booking;

import lombok.Getter;
import lombok.Setter;

/**
 * What SearchMapFragment keeps across rotation.
 */
@Getter
@Setter
public class SearchMapFragmentState implements Parcelable {

    /**
     * Parcel rebuilds the object through this public static CREATOR field.
     */
    public static final Creator<SearchMapFragmentState> CREATOR = new Creator<SearchMapFragmentState>() {
        @Override
        public SearchMapFragmentState createFromParcel(Parcel in) {
            return new SearchMapFragmentState(in);
        }

        @Override
        public SearchMapFragmentState[] newArray(int size) {
            return new SearchMapFragmentState[size];
        }
    };

    private Address address;
    private Booking booking;
    // GONE, not VISIBLE, so a fresh screen does not swallow the first back press.
    private int hintsListVisibility = View.GONE;
    private String houseNumber;
    private boolean bookingNow;
    private boolean disableCityAndStreetValidation;
    private boolean mapTouched;

    public SearchMapFragmentState() {
    }

    private SearchMapFragmentState(Parcel in) {
        // The class loaders let Parcel find the address and booking classes when reading.
        address = in.readParcelable(Address.class.getClassLoader());
        booking = in.readParcelable(Booking.class.getClassLoader());
        hintsListVisibility = in.readInt();
        houseNumber = in.readString();
        // The length 3 must match the array written. readBooleanArray throws when the lengths
        // differ.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        bookingNow = flags[0];
        disableCityAndStreetValidation = flags[1];
        mapTouched = flags[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(address, flags);
        dest.writeParcelable(booking, flags);
        dest.writeInt(hintsListVisibility);
        dest.writeString(houseNumber);
        // Written in the order bookingNow, disableCityAndStreetValidation, mapTouched, which is
        // how flags[0] to flags[2] are read back.
        dest.writeBooleanArray(new boolean[] {bookingNow, disableCityAndStreetValidation, mapTouched});
    }

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are marked.
        return 0;
    }
}
