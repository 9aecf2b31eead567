/*
 * Decides which payment methods a booking may offer and which one is preselected. The profile
 * default comes from shared preferences. Account payment needs the account and business-booker
 * features configured and a verified current account. Card payment needs CreditCardManager to
 * report a registered card. The name lists feed pickers in a fixed order, using the names from
 * PaymentMethodUtils.
 */
package com.alrenix.taxi.core.utils;

import android.content.Context;

import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodManager
{
	private final TaxiSharedPreferences taxiSharedPreferences;
	
	public PaymentMethodManager()
	{
		taxiSharedPreferences = new TaxiSharedPreferences();
	}
	
	/**
	 * Short-circuit order matters here: the current account is fetched only when both
	 * configuration switches are on.
	 */
	private boolean isAccountDefined(Context context)
	{
		return AppConfigurationManager.isAccountEnabled(context)
				&& AppConfigurationManager.isBusinessBookerAvailable(context)
				&& AccountDAO.getCurrentAccount().verified;
	}
	
	private boolean isCreditCardDefined(Context context)
	{
		return CreditCardManager.getInstance(context).isCreditCardDefined(context);
	}
	
	public PaymentMethods getDefaultProfilePaymentMethod()
	{
		return taxiSharedPreferences.getDefaultPaymentMethod();
	}
	
	/**
	 * Examples: profile NONE with a defined account gives ACCOUNT, and profile ACCOUNT without one
	 * falls back to CASH. Profile CREDIT_CARD is returned as is, without calling
	 * isCreditCardDefined.
	 */
	public PaymentMethods getDefaultBookingPaymentMethod(Context context)
	{
		PaymentMethods defaultProfilePaymentMethod = getDefaultProfilePaymentMethod();
		if(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled())
		{
			// force booking payment method to cash for booker mode
			return PaymentMethods.CASH;
		}
		
		PaymentMethods paymentMethod;
		if(defaultProfilePaymentMethod == PaymentMethods.CREDIT_CARD)
		{
			paymentMethod = PaymentMethods.CREDIT_CARD;
		}
		else if(isAccountDefined(context) && (defaultProfilePaymentMethod == PaymentMethods.NONE || defaultProfilePaymentMethod == PaymentMethods.ACCOUNT))
		{
			paymentMethod = PaymentMethods.ACCOUNT;
		}
		else
		{
			paymentMethod = PaymentMethods.CASH;
		}
		
		return paymentMethod;
	}
	
	public List<String> getBookingPaymentMethodNames(Context context)
	{
		List<String> list = new ArrayList<String>();
		list.add(PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.CASH));
		
		if(isAccountDefined(context))
		{
			list.add(PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.ACCOUNT));
		}
		
		if(isCreditCardDefined(context))
		{
			list.add(PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.CREDIT_CARD));
		}
		
		return list;
	}
	
	/**
	 * Prepends NONE to the fresh list from getBookingPaymentMethodNames. With every method
	 * available, the result is NONE, CASH, ACCOUNT, CARD.
	 */
	public List<String> getDefaultProfilePaymentMethodNames(Context context)
	{
		List<String> list = getBookingPaymentMethodNames(context);
		list.add(0, PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.NONE));
		return list;
	}
}
