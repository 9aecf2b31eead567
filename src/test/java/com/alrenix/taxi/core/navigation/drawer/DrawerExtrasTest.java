/*
 * Checks the drawer's extra rows. In normal mode the FAQ, contact and share views are shown and
 * each row starts an outside activity with the app's own address or share text; business booker
 * mode hides all seven views. tap() clicks a view and returns the intent Robolectric recorded,
 * which the test then checks for action, data and extras.
 */
package com.alrenix.taxi.core.navigation.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's FAQ, contact and share rows. */
@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {

	/**
	 * Holds the share label and its menu as well as the three buttons, so hiding is checked on the
	 * containers too.
	 */
	private static final int[] EXTRAS = {R.id.faq_drawer_ll, R.id.contact_mail_drawer_ll, R.id.share_label, R.id.drawer_share_menu_ll,
			R.id.share_facebook_btn, R.id.share_twitter_btn, R.id.share_email_btn};

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	/**
	 * Runs before and after each test; the card reminder is marked off so no dialog covers the
	 * drawer.
	 */
	@Before
	@After
	public void freshProcess() throws Exception {
		AppHost.freshProcess();
		new TaxiSharedPreferences().setMarkedDoNotShowCCReminderDialog(true);
	}

	@Test
	public void eachRowStartsWhatItNamesWithTheAppsText() throws Exception {
		activity = AppHost.startApp().get();
		for (int id : EXTRAS) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		String text = app.getString(R.string.share_text);

		Intent faq = tap(R.id.faq_drawer_ll);
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		// The FAQ row opens the address from its string resource as the data of a VIEW intent.
		assertEquals(app.getString(R.string.FAQ_address), faq.getDataString());

		Intent contact = tap(R.id.contact_mail_drawer_ll);
		assertEquals(Intent.ACTION_SENDTO, contact.getAction());
		assertEquals("mailto", contact.getData().getScheme());
		// The contact row builds a mailto URI whose scheme-specific part equals the address from
		// resources.
		assertEquals(app.getString(R.string.contact_mail_address), contact.getData().getSchemeSpecificPart());

		// The Facebook and Twitter shares open web pages; the share text travels as the quote and
		// text query parameters.
		Uri facebook = tap(R.id.share_facebook_btn).getData();
		assertEquals("www.facebook.com", facebook.getHost());
		assertEquals(text, facebook.getQueryParameter("quote"));

		Uri twitter = tap(R.id.share_twitter_btn).getData();
		assertEquals("twitter.com", twitter.getHost());
		assertEquals(text, twitter.getQueryParameter("text"));

		Intent mail = tap(R.id.share_email_btn);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail share uses SENDTO and carries the share text as EXTRA_TEXT.
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void businessBookerModeHidesThem() throws Exception {
		new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
		activity = AppHost.startApp().get();
		for (int id : EXTRAS) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
	}

	/**
	 * Needs activity to be set by the test first. It returns null when the click started nothing,
	 * because getNextStartedActivity then has no intent to give.
	 */
	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		AppHost.idle();
		return shadowOf(app).getNextStartedActivity();
	}
}
