package com.alrenix.taxi.core.socialmedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

/**
 * Facebook sharing is offered when the build configures a Facebook app id; the app's store page is
 * shared through Facebook's share page.
 */
public class FacebookHelper {

	private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	public static boolean isFbEnabled() {
		return !TextUtils.isEmpty(TaxiApplication.getContext().getString(R.string.facebook_app_id));
	}

	public static Intent getShareIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(SHARER_URL + Uri.encode(STORE_URL + context.getPackageName())));
	}
}
