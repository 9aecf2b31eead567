package com.alrenix.taxi.credit_card.model;

import lombok.Data;

/**
 * JSON model for CC parsing
 *
 */
@Data
public class Registration {
    /**
     * Null when the JSON has no payment object.
     */
    private Payment payment;
}
