package com.alrenix.taxi.booking.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.utils.PaymentMethodUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Allowed payment methods come from the possible_payments resource array, so the permitted set
 * differs per resource configuration.
 */
public class PaymentPolicy {

    private final String errorMessage;
    private final List<PaymentMethods> possiblePaymentMethods = new ArrayList<PaymentMethods>(3);

    public PaymentPolicy(Resources res) {
        this.errorMessage = res.getString(R.string.payment_not_allowed);

        String[] arrayOfPayments = res.getStringArray(R.array.possible_payments);
        for (String paymentName : arrayOfPayments) {
            // Names are upper-cased before lookup so the resource entries can be written in any
            // case. An unmatched name makes the lookup throw.
            possiblePaymentMethods.add(PaymentMethodUtils.getPaymentMethodFromName(paymentName.toUpperCase()));
        }
    }

    /**
     * A payment method is permitted only if it equals one loaded from resources.
     */
    public boolean isPaymentPermitted(PaymentMethods paymentMethod) {
        return possiblePaymentMethods.contains(paymentMethod);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
