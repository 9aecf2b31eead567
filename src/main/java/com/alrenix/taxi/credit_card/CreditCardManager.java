/*
 * Fetches this device's card registration from the REST backend and caches the returned Payment in
 * memory. Each fetch first gets a device token, from shared preferences if cached or else from
 * DeviceTokenManager, then calls getRegistration and stores the payment before notifying the
 * caller. Opening the registration URL arms a flag, so the next onResume fetches again and picks
 * up a card registered in the browser. The query methods only read the cached Payment, which stays
 * null until a registration arrives.
 */
package com.alrenix.taxi.credit_card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.credit_card.model.Payment;
import com.alrenix.taxi.credit_card.model.Registration;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.ws.rest.RestBackend;
import com.alrenix.taxi.ws.rest.model.response.ResponseRegistration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditCardManager
{
	/**
	 * The int product 86,400,000 fits in an int and is widened to long.
	 */
	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	
	public interface CreditCardRegistrationCallback
	{
		void onResponse(Payment payment, boolean exists);
	}
	
	private static CreditCardManager instance;

	private final RestBackend restBackend;
	private DeviceTokenManager deviceTokenManager;
	private final TaxiSharedPreferences taxiSharedPreferences;
	/**
	 * Holds the last payment from a successful registration response and is replaced on every such
	 * response.
	 */
	private Payment payment;
	private boolean requestRegistrationOnResume;

	/**
	 * Lazily creates one shared instance. The context from the first call is the one handed to
	 * RestBackend and DeviceTokenManager.
	 */
	public static CreditCardManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new CreditCardManager(context);
		}
		return instance;
	}

	private CreditCardManager(Context context)
	{
		restBackend = RestBackend.getInstance(context);
		deviceTokenManager = DeviceTokenManager.getInstance(context);
		taxiSharedPreferences = new TaxiSharedPreferences();
	}

	/**
	 * The reminder is considered only when the fetch actually returned a registration, so a failed
	 * or empty response never shows it.
	 */
	public void handleAppStart(final Activity activity)
	{
		if(isCreditCardFunctionalityEnabled(activity.getApplicationContext()))
		{
			requestRegistration(new CreditCardRegistrationCallback()
			{
				@Override
				public void onResponse(Payment payment, boolean exists)
				{
					if(exists && shouldShowCCReminderDialog(payment, activity.getApplicationContext()))
					{
						showReminderDialog(activity);
					}
				}
			});
		}
	}
	
	public void showInstructionDialog(PaymentMethods paymentMethod, Activity activity)
	{	
		if(isCreditCardFunctionalityEnabled(activity.getApplicationContext()) && paymentMethod == PaymentMethods.CREDIT_CARD && payment != null)
		{
			String instruction = payment.getInstruction();
			if(instruction != null)
			{
				DialogFactory.showCreditCardInstructionDialog(activity, instruction);
			}
		}
	}
	
	public void openRegistrationUrlInBrowser(Activity activity)
	{
		if(isRegistrationUrlDefined(activity.getApplicationContext()))
		{
			// The flag is set before the URL is launched, so returning to the app triggers a new
			// fetch.
			requestRegistrationOnResume = true;
			if(payment != null)
			{
				String url = payment.getRegistrationUrl();
	            if(isValidUrl(url))
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
				}
			}
		}
	}
	
	private boolean isValidUrl(String url)
	{
		return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches();
	}
	
	public void onResume(Context context)
	{
		if(isCreditCardFunctionalityEnabled(context) && requestRegistrationOnResume)
		{
			requestRegistration(new CreditCardManager.CreditCardRegistrationCallback()
			{
				@Override
				public void onResponse(Payment payment, boolean success)
				{
				}
			});
		}
		// The flag is cleared outside the check, so a flag armed while card features were off does
		// not fire later.
		requestRegistrationOnResume = false;
	}

	private void showReminderDialog(Activity activity)
	{
		DialogFactory.showCreditCardRegistrationDialog(activity);
	}
	
	/**
	 * Checks run in order: booker mode, the user's do-not-show choice and an already registered
	 * card each suppress the dialog. With no recorded last-shown time, any positive remind
	 * interval shows it at once.
	 */
	private boolean shouldShowCCReminderDialog(Payment payment, Context context)
	{
		if(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled())
		{
			return false;
		}
		
		if(taxiSharedPreferences.containsMarkedDoNotShowCCReminderDialog() && taxiSharedPreferences.getMarkedDoNotShowCCReminderDialog())
		{
			return false;
		}
		
		if(isCreditCardDefined(context))
		{
			return false;
		}
			
		if(!taxiSharedPreferences.containsLastCCReminderDialogTimeInMillis() && payment.getRemind() > 0)
		{
			return true;
		}

		long currentTimeInMillis = System.currentTimeMillis();
		long lastCCReminderDialogTimeInMillis = taxiSharedPreferences.getLastCCReminderDialogTimeInMillis();
		// Whole days come from integer division. With remind 3, a gap of 2.9 days gives 2 and no
		// dialog, while 3.1 days gives 3 and shows it. A remind of zero or less never shows it.
		long daysSinceLastCCReminderDialog = (currentTimeInMillis - lastCCReminderDialogTimeInMillis) / MILLIS_PER_DAY;

		int ccReminderDialogInterval = payment.getRemind();
		return ccReminderDialogInterval > 0 && daysSinceLastCCReminderDialog >= ccReminderDialogInterval;
	}

	/**
	 * The callback is never called when no token could be obtained or the HTTP status is
	 * unsuccessful. A null body, a null registration or a network failure report false along with
	 * the previously cached payment.
	 */
	private void requestRegistration(final CreditCardRegistrationCallback creditCardRegistrationCallback)
	{
		requestDeviceToken(new DeviceTokenManager.TokenCallback()
		{
			@Override
			public void onResponse(String token, boolean exists)
			{
				if(exists)
				{
					// Caches the token so later fetches skip DeviceTokenManager until the cached
					// token is removed.
					taxiSharedPreferences.setDeviceToken(token);
					restBackend.getBackendInterface().getRegistration(RestBackend.API_VERSION, token).enqueue(new Callback<ResponseRegistration>()
					{
						@Override
						public void onResponse(Call<ResponseRegistration> call, Response<ResponseRegistration> response)
						{
							if(response.isSuccessful())
							{
								ResponseRegistration responseRegistration = response.body();
								if(responseRegistration == null)
								{
									if(creditCardRegistrationCallback != null)
									{
										creditCardRegistrationCallback.onResponse(payment, false);
									}
								}
								else
								{
									Registration registration = responseRegistration.getRegistration();
									if(registration == null)
									{
										if(creditCardRegistrationCallback != null)
										{
											creditCardRegistrationCallback.onResponse(payment, false);
										}
									}
									else
									{
										// Assigned before the callback, so isCreditCardDefined,
										// when called from the callback, already sees the new
										// payment.
										payment = registration.getPayment();
										if(creditCardRegistrationCallback != null)
										{
											creditCardRegistrationCallback.onResponse(payment, true);
										}
									}
								}
							}
						}

						@Override
						public void onFailure(Call<ResponseRegistration> call, Throwable t)
						{
							if(creditCardRegistrationCallback != null)
							{
								creditCardRegistrationCallback.onResponse(payment, false);
							}
						}
					});
				}
			}
		});
	}

	private void requestDeviceToken(DeviceTokenManager.TokenCallback tokenCallback)
	{
		if(taxiSharedPreferences.containsDeviceToken())
		{
			tokenCallback.onResponse(taxiSharedPreferences.getDeviceToken(), true);
		}
		else
		{
			deviceTokenManager.requestToken(tokenCallback);
		}
	}
	
	private boolean isCreditCardFunctionalityEnabled(Context context)
	{
		return AppConfigurationManager.isCreditCardEnabled(context);
	}
	
	public boolean isCreditCardDefined(Context context)
	{
		return isCreditCardFunctionalityEnabled(context) && payment != null && payment.isRegistered();
	}
	
	public boolean isRegistrationUrlDefined(Context context)
	{
		return isCreditCardFunctionalityEnabled(context) && payment != null && isValidUrl(payment.getRegistrationUrl());
	}
}
