package com.alrenix.taxi.core.socialmedia;

import android.app.Activity;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Facebook sharing is offered when the build configures a Facebook app id; the app's text and its
 * store page are published through SimpleFacebook's dialog.
 */
public class FacebookHelper {

	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	public static boolean isFbEnabled() {
		// An empty facebook_app_id hides Facebook sharing.
		return !TextUtils.isEmpty(TaxiApplication.getContext().getString(R.string.facebook_app_id));
	}

	public static void share(final Activity activity) {
		Feed feed = new Feed.Builder()
				.setMessage(activity.getString(R.string.share_text))
				.setLink(STORE_URL + activity.getPackageName())
				.build();
		// Only failures are reported; a successful post gives no message.
		SimpleFacebook.getInstance(activity).publish(feed, true, new OnPublishListener() {
			@Override
			public void onFail(String reason) {
				RoboSandwich.makeText(activity, R.string.general_error, RoboSandwichStyle.NEGATIVE).show();
			}
		});
	}
}
