/*
 * Wires the navigation drawer in MainActivity's layout. onCreate links an ActionBarDrawerToggle to
 * the toolbar, attaches a click listener to every row and extra button, and lets
 * AppConfigurationManager set up the extras. Screen rows go through open, which marks the row
 * selected, closes the drawer and asks MainActivity to show the fragment after popping the back
 * stack. The profile row goes to BusinessBookerManager instead, which may not open the profile.
 * External actions close the drawer and then start another activity. The toggle stays in step
 * through onPostCreate, onOptionsItemSelected and onConfigurationChanged, which the activity has
 * to forward here.
 */
package com.alrenix.taxi.core.navigation.drawer;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.BusinessBookerManager;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.socialmedia.FacebookHelper;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

/**
 * Owns the navigation drawer of activity_main: its toggle, its rows and the extras (FAQ, contact,
 * sharing). Each row opens a root screen, clearing the back stack.
 */
public class DrawerManager {

	private final MainActivity activity;
	/**
	 * Both the layout and the toggle are set in onCreate, and every method that uses them needs
	 * onCreate to have run first.
	 */
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * The row currently marked selected; null until the first selection. Only one row is marked at
	 * a time.
	 */
	private View selectedItem;

	public DrawerManager(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Must run after MainActivity has set a layout containing drawer_layout and every row id used
	 * below, since each id is looked up and given a listener.
	 */
	public void onCreate(Toolbar toolbar, final BusinessBookerManager businessBookerManager) {
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		// Registered as the drawer listener, the toggle animates the toolbar's indicator as the
		// drawer slides.
		drawerLayout.setDrawerListener(drawerToggle);

		setClickListener(R.id.map_item_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(BookingMode.SIMPLIFIED, null);
			}
		});
		setClickListener(R.id.booking_item_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(BookingMode.DETAILED, null);
			}
		});
		setClickListener(R.id.favourites_item_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new FavouriteListFragment(), null, FavouriteListFragment.FAVOURITE_LIST_TAG, v);
			}
		});
		setClickListener(R.id.history_item_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new BookingListFragment(), null, BookingListFragment.BOOKING_LIST_TAG, v);
			}
		});
		setClickListener(R.id.profile_item_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is marked and the drawer closed before the manager decides, so the
				// profile row stays marked even when a penalty message or the password dialog
				// appears instead of the profile.
				select(v);
				businessBookerManager.openProfile();
			}
		});
		setClickListener(R.id.faq_drawer_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the private startActivity below, so the drawer is shut before
				// leaving the app.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.FAQ_address))));
			}
		});
		setClickListener(R.id.contact_mail_drawer_ll, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", activity.getString(R.string.contact_mail_address), null)));
			}
		});
		setClickListener(R.id.share_facebook_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing here starts no intent through this class, so the drawer is closed by
				// hand.
				closeDrawer();
				FacebookHelper.share(activity);
			}
		});
		setClickListener(R.id.share_twitter_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share text is URL-encoded so its spaces and symbols survive as a query
				// parameter.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(activity.getString(R.string.share_text)))));
			}
		});
		setClickListener(R.id.share_email_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A mailto with an empty recipient leaves the address to the user; the subject and
				// body are filled in.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
				startActivity(intent);
			}
		});

		// Each enable call receives its views and the preferences and handles their availability
		// itself; enableShareMenu runs last and receives the menu, its label and all three share
		// buttons.
		TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
		View shareFacebookBtn = activity.findViewById(R.id.share_facebook_btn);
		View shareTwitterBtn = activity.findViewById(R.id.share_twitter_btn);
		View shareEmailBtn = activity.findViewById(R.id.share_email_btn);
		AppConfigurationManager.enableFaq(activity, activity.findViewById(R.id.faq_drawer_ll), taxiSharedPreferences);
		AppConfigurationManager.enableContactMail(activity.findViewById(R.id.contact_mail_drawer_ll), taxiSharedPreferences);
		AppConfigurationManager.enableFacebook(shareFacebookBtn, taxiSharedPreferences);
		AppConfigurationManager.enableTwitter(activity, shareTwitterBtn, taxiSharedPreferences);
		AppConfigurationManager.enableShareByMail(activity, shareEmailBtn, taxiSharedPreferences);
		AppConfigurationManager.enableShareMenu(activity.findViewById(R.id.drawer_share_menu_ll), activity.findViewById(R.id.share_label), shareFacebookBtn, shareTwitterBtn, shareEmailBtn);
	}

	private void setClickListener(int id, View.OnClickListener listener) {
		activity.findViewById(id).setOnClickListener(listener);
	}

	/**
	 * Used by the FAQ, contact, Twitter and e-mail actions, so the drawer is closed before the
	 * other activity opens.
	 */
	private void startActivity(Intent intent) {
		closeDrawer();
		activity.startActivity(intent);
	}

	/**
	 * With the indicator off, the toggle stops showing the drawer icon on the toolbar.
	 */
	public void enableHomeDrawerButton(boolean enable) {
		drawerToggle.setDrawerIndicatorEnabled(enable);
	}

	/**
	 * SIMPLIFIED opens the map, DETAILED the booking form.
	 */
	public void openItem(BookingMode bookingMode, Bundle bundle) {
		// Any mode other than SIMPLIFIED, including null, opens the booking form.
		if (bookingMode == BookingMode.SIMPLIFIED) {
			open(new SearchMapFragment(), bundle, SearchMapFragment.SEARCH_MAP_TAG, activity.findViewById(R.id.map_item_ll));
		} else {
			open(new BookingFragment(), bundle, BookingFragment.BOOKING_TAG, activity.findViewById(R.id.booking_item_ll));
		}
	}

	private void open(Fragment fragment, Bundle bundle, String tag, View item) {
		// Selecting first also closes the drawer before the fragment is opened.
		select(item);
		activity.openFragmentWithBundlePopBackStack(fragment, bundle, tag);
	}

	/**
	 * Clears the previous row before marking the new one; passing the same row twice leaves it
	 * marked.
	 */
	private void select(View item) {
		if (selectedItem != null) {
			selectedItem.setSelected(false);
		}
		selectedItem = item;
		item.setSelected(true);
		closeDrawer();
	}

	public void onPostCreate() {
		// Makes the indicator match whether the drawer is open once the activity's state has been
		// restored.
		drawerToggle.syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// True when the tap was on the drawer indicator and the toggle handled it, so the activity
		// can skip its own handling.
		return drawerToggle.onOptionsItemSelected(item);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		drawerToggle.onConfigurationChanged(newConfig);
	}

	public boolean isDrawerOpened() {
		// START follows the layout direction: it is the left drawer in left-to-right languages and
		// the right drawer otherwise.
		return drawerLayout.isDrawerOpen(GravityCompat.START);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(GravityCompat.START);
	}

	public void openDrawer() {
		drawerLayout.openDrawer(GravityCompat.START);
	}
}
