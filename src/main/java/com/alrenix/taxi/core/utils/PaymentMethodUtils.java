/*
 * Converts between PaymentMethods values and their string names in both directions. The two
 * switches must stay mirrored so that a name survives a round trip. CREDIT_CARD is written as
 * "CARD" rather than its constant name.
 */
package com.alrenix.taxi.core.utils;

import com.alrenix.taxi.core.model.PaymentMethods;

public class PaymentMethodUtils
{
	public static PaymentMethods getPaymentMethodFromName(String name)
	{
		PaymentMethods paymentMethod;
		// A null name throws NullPointerException from the string switch. Any unlisted name throws
		// RuntimeException instead of returning a default.
		switch(name)
		{
		case "CASH":
			paymentMethod = PaymentMethods.CASH;
			break;
			
		case "ACCOUNT":
			paymentMethod = PaymentMethods.ACCOUNT;
			break;
			
		case "CARD":
			paymentMethod = PaymentMethods.CREDIT_CARD;
			break;
			
		case "NONE":
			paymentMethod = PaymentMethods.NONE;
			break;
			
		default:
			throw new RuntimeException("PaymentMethodUtils getPaymentMethodFromName: unhandled name");
		}
		return paymentMethod;
	}
	
	public static String getNameFromPaymentMethod(PaymentMethods paymentMethod)
    {
		String name;
        switch(paymentMethod)
        {
        case CASH:
        	name = "CASH";
            break;
            
        case ACCOUNT:
        	name = "ACCOUNT";
            break;
            
        case CREDIT_CARD:
        	name = "CARD";
        	break;
            
        case NONE:
        	name = "NONE";
        	break;
            
        default:
            throw new RuntimeException("PaymentMethodUtils getNameFromPaymentMethod: unhandled payment method");
        }
        
        return name;
    }
}
