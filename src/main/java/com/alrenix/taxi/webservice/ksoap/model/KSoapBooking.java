/*
 * Booking request data, assembled with the nested Builder. Lombok's @Data gives it getters,
 * setters, equals, hashCode and toString, but keeps the hand-written getPassenger instead of
 * generating one.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;
import java.util.Calendar;

import lombok.Data;

/**
 * The request of a booking. A null when means as soon as possible; account is set for account
 * payments and customer is the user who books.
 */
@Data
public class KSoapBooking implements Serializable {

    private Calendar when;
    private PaymentType paymentType;
    private Address from;
    private Address to;
    private Address via;
    private Preferences preferences;
    private String notes;
    private Account account;
    private PassengerContact passenger;
    private PassengerContact customer;

    /**
     * Never null: a booking without passenger data gets an empty contact.
     */
    public PassengerContact getPassenger() {
        // Created on first read and kept, so later reads return the same contact.
        if (passenger == null) {
            passenger = new PassengerContact();
        }
        return passenger;
    }

    public static class Builder {

        private final KSoapBooking booking = new KSoapBooking();

        public Builder setWhen(Calendar when) {
            booking.when = when;
            return this;
        }

        public Builder setPaymentType(PaymentType paymentType) {
            booking.paymentType = paymentType;
            return this;
        }

        public Builder setFrom(Address from) {
            booking.from = from;
            return this;
        }

        public Builder setTo(Address to) {
            booking.to = to;
            return this;
        }

        public Builder setVia(Address via) {
            booking.via = via;
            return this;
        }

        public Builder setPreferences(Preferences preferences) {
            booking.preferences = preferences;
            return this;
        }

        public Builder setNotes(String notes) {
            booking.notes = notes;
            return this;
        }

        public Builder setAccount(Account account) {
            booking.account = account;
            return this;
        }

        public Builder setPassenger(PassengerContact passenger) {
            booking.passenger = passenger;
            return this;
        }

        public KSoapBooking build() {
            // Returns the builder's own instance, not a copy: setters called afterwards change the
            // booking already returned, and every build gives the same object.
            return booking;
        }
    }
}
