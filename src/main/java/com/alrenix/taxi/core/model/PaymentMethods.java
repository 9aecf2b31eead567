/*
 * Enumerates four fixed payment methods, NONE among them.
 */
package com.alrenix.taxi.core.model;

public enum PaymentMethods {
		NONE,
		CASH,
		ACCOUNT,
		CREDIT_CARD;
}
