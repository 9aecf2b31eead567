/*
 * Single-activity host that swaps fragments in the content frame and routes back presses through
 * the drawer, several fragments and a back handler. It hands drawer setup, toolbar clicks and
 * config changes to DrawerManager. In business booker mode it keeps the screen on and runs an
 * inactivity timer. The timer restarts on resume, on each user interaction and on
 * onResetIdleTimer, and stops in onStop. When it fires, it opens IdleActivity and finishes this
 * activity. In onCreate, the business booker manager must exist before drawer.onCreate, and the
 * views must be injected before their visibility is set.
 */
package com.alrenix.taxi.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.navigation.BackButtonHandler;
import com.alrenix.taxi.core.navigation.drawer.DrawerManager;
import com.alrenix.taxi.core.navigation.drawer.view.DrawerItemView;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.sromku.simple.fb.SimpleFacebook;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class MainActivity extends ActionBarActivity implements IHideSoftwareKeyboard, IOpenFragment, IOnShowMore, IOnApplicationModeChanged, IOnUserInteraction, IOpenDrawer, BusinessBookerPasswordDialog.BusinessBookerPasswordListener {

	private final BackButtonHandler backHandler = new BackButtonHandler(this);
	private final DrawerManager drawer = new DrawerManager(this);
	private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

	private SimpleFacebook simpleFacebook;
	private CreditCardManager creditCardManager;
	private BusinessBookerManager businessBookerManager;

	@InjectView(R.id.map_item_ll)
	protected DrawerItemView mapItemLl;

	@InjectView(R.id.favourites_item_ll)
	protected DrawerItemView favouritesItemLl;

	// INACTIVITY TIMER
	private static Handler idleHandler = new Handler();
	/**
	 * Delay in milliseconds given to postDelayed; it is loaded in onCreate, which runs before the
	 * first onResume arms the timer.
	 */
	private long idleTimeout;

	/**
	 * Runs once after idleTimeout passes without a reset, then finishes this activity so back does
	 * not return here from IdleActivity.
	 */
	private Runnable idleCallback = new Runnable() {
		
		@Override
		public void run() {
			stopIdleTimer();
			hideSoftwareKeyboard();

			Intent i = new Intent(MainActivity.this, IdleActivity.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Binds the @InjectView drawer items; it must follow setContentView and come before
		// setDrawersItemVisibility uses those fields.
		ButterKnife.inject(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		idleTimeout = AppConfigurationManager.getIdleTimeout(this);

		// Built before drawer.onCreate because the drawer receives this manager there.
		businessBookerManager = new BusinessBookerManager(taxiSharedPreferences, this, getFragmentManager(), drawer);
		drawer.onCreate(toolbar, businessBookerManager);
		setDrawersItemVisibility(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled());

		drawer.enableHomeDrawerButton(true);
		
		// Only on a fresh start; after recreation the restored fragments are kept instead of
		// opening an item again.
		if (savedInstanceState == null) {

			if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {

				// Business Booker Mode - open detailed mode
				drawer.openItem(BookingMode.DETAILED, null);

				// Keeps the display awake in business booker mode; changeApplicationMode clears
				// this flag when the mode is left.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			} else {

				// Open the stored booking mode at the start
				drawer.openItem(new TaxiSharedPreferences().getBookingMode(), null /* bundle */);
			}
		}

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Creates creditCardManager, which onResume uses without a null check, so this has to stay
		// in onCreate.
		handleCreditCardRegistration();
	}

	private void handleCreditCardRegistration() {

		creditCardManager = CreditCardManager.getInstance(this);
		creditCardManager.handleAppStart(this);
	}

	/**
	 * In business booker mode the map and favourites drawer items are hidden; otherwise both are
	 * shown again.
	 */
	private void setDrawersItemVisibility(Boolean isBusinessBookerEnabled) {

		if (isBusinessBookerEnabled) {
			mapItemLl.setVisibility(View.GONE);
			favouritesItemLl.setVisibility(View.GONE);
		} else {
			mapItemLl.setVisibility(View.VISIBLE);
			favouritesItemLl.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Tints the menu icons with the action bar text color.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The result of super is returned unchanged, so the tinting never affects whether the menu
		// is shown.
		boolean prepared = super.onPrepareOptionsMenu(menu);

		// Change menu icon color:
		int color = getResources().getColor(R.color.actionbar_text_color);

		for (int i = 0; i < menu.size(); i++) {
			
			MenuItem item = menu.getItem(i);
			Drawable drawable = item.getIcon();
			if (drawable != null) {
				// SRC_IN keeps each icon's shape and alpha but replaces its colour; items without
				// an icon are skipped.
				drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
				item.setIcon(drawable);
			}
		}

		return prepared;
	}

	/**
	 * Adds a back stack entry on top of the existing ones, so back returns to the fragment that
	 * was replaced.
	 */
	@Override
	public void openFragmentWithBundle(Fragment fragment, Bundle bundle, String fragmentTag) {
		
		hideSoftwareKeyboard();

		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).addToBackStack(null).commit();
	}
	
	/**
	 * Unlike openFragmentWithBundle, this goes through openFragment, which clears the whole back
	 * stack first.
	 */
	@Override
	public void openFragmentWithBundlePopBackStack(Fragment fragment, Bundle bundle, String fragmentTag) {
		
		hideSoftwareKeyboard();

		fragment.setArguments(bundle);
		openFragment(fragment, fragmentTag);
	}
	
	@Override
	public void closeCurrentFragment() {
		
		// The pop is asynchronous; the previous fragment comes back after the fragment manager
		// runs it.
		getFragmentManager().popBackStack();
	}
	
	/**
	 * popBackStackImmediate with a null name and INCLUSIVE removes every entry at once, so
	 * afterwards the stack holds only this transaction.
	 */
	public void openFragment(Fragment fragment, String fragmentTag) {
		
		FragmentManager fm = getFragmentManager();
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).addToBackStack(null).commit();
	}

	/*
	 * Called when the activity has finished restoring its state, which happens once after onStart().
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
		// Lets the drawer sync its toggle state after the activity state has been restored.
		drawer.onPostCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		creditCardManager.onResume(getApplicationContext());
		// Fetched again on each resume so the Facebook helper is bound to this activity instance.
		simpleFacebook = SimpleFacebook.getInstance(this);

		// Restarts the countdown whenever the activity returns to the foreground.
		resetIdleTimer();
	}

	@Override
	public void onUserInteraction() {
		// The framework calls this for each key, touch or trackball event, so any input pushes the
		// idle deadline back.
		resetIdleTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops queued Crouton messages so they do not outlive this activity.
		Crouton.cancelAllCroutons();
	}

	@Override
	protected void onStop() {
		
		super.onStop();

		// Stops IdleActivity from being launched while the app is in the background; onResume arms
		// the timer again.
		stopIdleTimer();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The drawer toggle gets the first chance at the item, and the short-circuit skips super
		// when the drawer handles it.
		return (drawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		drawer.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {

		// Each lookup is by tag and yields null when that fragment is not in the manager.
		SearchMapFragment searchMapFragment = (SearchMapFragment) getFragmentManager().findFragmentByTag(SearchMapFragment.SEARCH_MAP_TAG);
		BusinessBookerFragment businessBookerFragment = (BusinessBookerFragment) getFragmentManager().findFragmentByTag(BusinessBookerFragment.BUSINESS_BOOKER_TAG);
		TrackFragment trackFragment = (TrackFragment) getFragmentManager().findFragmentByTag(TrackFragment.TRACK_TAG);

		// Handlers are tried in order: open drawer, search map, business booker, track fragment,
		// then backHandler. For example, with the drawer closed, the search map hidden and a
		// business booker fragment whose hasOwnBackButtonTask returns true, nothing further runs.
		if (drawer.isDrawerOpened()) {
			
			drawer.closeDrawer();
			
			
		} else if (searchMapFragment != null && searchMapFragment.hasOwnBackButtonTask()) {
			
			/*
			 * The search map fragment has handled the back press itself.
			 */
		} else if (searchMapFragment == null || searchMapFragment.isVisible()
				|| businessBookerFragment == null || !businessBookerFragment.hasOwnBackButtonTask()) {

			
			// The track fragment gets the last chance before the generic back handling.
			if (trackFragment == null || !trackFragment.hasOwnBackButtonTask()) {
			
				backHandler.onBackPressed();
			}
		}
	}
	
	@Override
	public void openDrawer() {
		
		drawer.openDrawer();
	}

	@Override
	public void openDrawerItemByBookingType(BookingMode bookingMode, Bundle bundle) {
		
		drawer.openItem(bookingMode, bundle);
	}
	
	
	@Override
	public void showDetailedBooking(Address firstAddress) {
	
		// Puts the shared Booking, with the given pickup address, into the bundle under its
		// persistence key and opens detailed mode with it.
		Bundle bundle = new Bundle();
		Booking booking = Booking.getInstance(this);
		booking.setFrom(firstAddress);
		bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
		openDrawerItemByBookingType(BookingMode.DETAILED, bundle);
	}
	
	@Override
	public void hideSoftwareKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's token so the keyboard hides whichever view has focus;
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Fetched here as well because onActivityResult can run before onResume has set the field.
		simpleFacebook = SimpleFacebook.getInstance(this);
		
		// This is needed for Facebook SDK
		simpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void changeApplicationMode(ApplicationMode applicationMode) {
		
		// Here the mode comes from the argument rather than stored preferences.
		setDrawersItemVisibility(applicationMode.isBusinessBookerEnabled());

		if (applicationMode.isBusinessBookerEnabled()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// resetIdleTimer only arms the timer if the stored preferences already report business
			// booker mode.
			resetIdleTimer();
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Removes the callback directly, without the stored-mode check that stopIdleTimer
			// applies.
			idleHandler.removeCallbacks(idleCallback);
		}
	}

	@Override
	public void checkBusinessBookerPassword(String passwordString) {
		
		businessBookerManager.proceedToOpenProfile(passwordString);
	}

	// *** INACTIVITY TIMER *** //
	private void resetIdleTimer() {
		
		if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
			idleHandler.removeCallbacks(idleCallback);
			idleHandler.postDelayed(idleCallback, idleTimeout);
		}
	}

	private void stopIdleTimer() {
		
		// Does nothing unless the stored mode is business booker.
		if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
			idleHandler.removeCallbacks(idleCallback);
		}
	}

	@Override
	public void onResetIdleTimer() {
		
		resetIdleTimer();
	}
}
