package com.alrenix.taxi.core.spice;

import android.content.Context;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

/**
 * Runs local work (database, offline geocoder), so it never waits for the network.
 */
public class OfflineSpiceService extends UncachedSpiceService {

	@Override
	protected NetworkStateChecker getNetworkStateChecker() {
		return new NetworkStateChecker() {

			@Override
			public boolean isNetworkAvailable(Context context) {
				// Always reports a network, so local requests run even offline.
				return true;
			}

			@Override
			public void checkPermissions(Context context) {
			}
		};
	}
}
