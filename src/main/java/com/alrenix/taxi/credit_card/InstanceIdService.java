/*
 * On token refresh, clears the cached card token and instance ID so a new token gets fetched.
 */
package com.alrenix.taxi.credit_card;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdService extends InstanceIDListenerService
{
	@Override
	public void onTokenRefresh()
	{
		super.onTokenRefresh();
		DeviceTokenManager.getInstance(getApplicationContext()).refreshAllTokens();
	}
}
