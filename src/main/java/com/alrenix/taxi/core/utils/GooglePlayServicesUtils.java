/*
 * Checks whether Google Play services can be used on this device and returns false for any result
 * other than SUCCESS. When the user can fix the problem, it also shows the platform's resolution
 * dialog.
 */
package com.alrenix.taxi.core.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesUtils
{
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	
	public static boolean isGooglePlayServicesEnabled(Activity activity)
	{
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(activity);
		if(result != ConnectionResult.SUCCESS) 
		{
		    if(googleAPI.isUserResolvableError(result)) 
		    {
		    	googleAPI.getErrorDialog(activity, result, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();
		    }
			return false;
		}
		
		return true;
	}
}
