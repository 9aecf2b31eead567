package com.alrenix.taxi.webservice.ksoap.model;

/**
 * How a booking is paid; the names are those of PaymentMethodUtils.
 */
public enum PaymentType {
    NONE,
    CASH,
    ACCOUNT,
    CARD;

    /**
     * valueOf is case-sensitive: an unknown name throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static PaymentType fromString(String name) {
        return valueOf(name);
    }
}
