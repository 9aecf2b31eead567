/*
 * Adds a payment check to the base booking validation: a booking fails when its payment method is
 * outside the PaymentPolicy's permitted set, and the policy's message goes to the listener.
 */
package com.alrenix.taxi.booking.validator;

import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.PaymentPolicy;

public class PaymentPermittedValidator extends BaseValidator {

    private final PaymentPolicy policy;

    public PaymentPermittedValidator(PaymentPolicy policy) {
        this.policy = policy;
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        // The payment check runs even when the base checks fail, so the listener can receive both
        // kinds of error.
        boolean valid = super.isValid(booking, listener);

        if (!policy.isPaymentPermitted(booking.getPaymentMethodAsEnum())) {
            listener.setPaymentError(policy.getErrorMessage());
            valid = false;
        }

        return valid;
    }

}
