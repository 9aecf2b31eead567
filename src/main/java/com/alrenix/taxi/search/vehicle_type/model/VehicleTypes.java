/*
 * Vehicle types and ride options, each mapped by Gson from a display string such as "5 Seats" or
 * "Baby Seat". ALL is not a concrete type: VehicleUtils treats it as a wildcard when filtering
 * vehicles and as a request for the averaged ETA.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

public enum VehicleTypes {
    /**
     * Changing any of these value strings changes which incoming JSON text maps to its constant.
     */
    @SerializedName(value = "All")
    ALL,
    @SerializedName(value = "Saloon")
    SALOON,
    @SerializedName(value = "Estate")
    ESTATE,
    @SerializedName(value = "Executive")
    EXECUTIVE,
    @SerializedName(value = "5 Seats")
    FIVE_SEATS,
    @SerializedName(value = "6 Seats")
    SIX_SEATS,
    @SerializedName(value = "7 Seats")
    SEVEN_SEATS,
    @SerializedName(value = "8 Seats")
    EIGHT_SEATS,
    @SerializedName(value = "MPV")
    MPV,
    @SerializedName(value = "Mini Bus")
    MINI_BUS,
    @SerializedName(value = "Wheelchair")
    WHEEL_CHAIR,
    @SerializedName(value = "Male")
    MALE,
    @SerializedName(value = "Female")
    FEMALE,
    @SerializedName(value = "Pets")
    PETS,
    @SerializedName(value = "Account")
    ACCOUNT,
    @SerializedName(value = "Baby Seat")
    BABY_SEATS,
    @SerializedName(value = "Low Car")
    LOW_CAR,
    @SerializedName(value = "Black Cab")
    BLACK_CAB,
    @SerializedName(value = "Push Chair")
    PUSH_CHAIR,
    @SerializedName(value = "Limousine")
    LIMOUSINE,
    @SerializedName(value = "Credit Card")
    CREDIT_CARD
}
