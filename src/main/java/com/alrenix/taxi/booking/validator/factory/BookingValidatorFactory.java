package com.alrenix.taxi.booking.validator.factory;

import android.content.res.Resources;

import com.alrenix.taxi.booking.validator.PaymentPermittedValidator;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.policy.PaymentPolicy;

/**
 * Builds the validator for a kind of check.
 */
public class BookingValidatorFactory {

    public enum Type {
        BOOKING
    }

    /**
     * BOOKING checks the base fields and that the payment method is allowed.
     */
    public static Validator getValidator(Type type, Resources res) {
        // The Resources go to the PaymentPolicy, which the validator uses to judge whether the
        // chosen payment method is allowed.
        return new PaymentPermittedValidator(new PaymentPolicy(res));
    }
}
