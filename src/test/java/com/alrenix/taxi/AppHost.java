package com.alrenix.taxi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.os.Looper;
import android.os.ServiceManager;

import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.credit_card.DeviceTokenManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.octo.android.robospice.UncachedSpiceService;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.TaxiServer;

/**
 * The host's part, as Android and the device would play it: the stand-in taxi server, the manifest's
 * services bound on request, permissions granted, a device location and the geocoder's answer.
 */
public final class AppHost {

	/**
	 * The device location and the geocoder's addresses share these, so the map's pickup resolves
	 * to 10 York Road.
	 */
	public static final double LATITUDE = 51.5033;
	public static final double LONGITUDE = -0.1196;

	private static TaxiServer server;

	private AppHost() {
	}

	/**
	 * Started once per JVM on port 8089 and never stopped, so later tests reuse it and whatever it
	 * holds.
	 */
	public static synchronized TaxiServer server() throws IOException {
		if (server == null) {
			server = TaxiServer.start(8089);
		}
		return server;
	}

	/** Prepares the host and starts MainActivity as the launcher would. */
	public static ActivityController<MainActivity> startApp() throws IOException {
		// Runs first: the services, permissions and location must be in place before the
		// activity's onCreate uses them.
		prepare();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets work posted during start run before the controller is returned.
		idle();
		return controller;
	}

	/**
	 * Each test is a new process: the card and token managers that an earlier test's process kept in
	 * static fields are dropped.
	 */
	public static void freshProcess() throws ReflectiveOperationException {
		// Both classes must keep a static field named "instance", or this throws
		// NoSuchFieldException.
		for (Class<?> type : Arrays.asList(CreditCardManager.class, DeviceTokenManager.class)) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	public static void prepare() throws IOException {
		server();
		// a new process: no crouton of an earlier start waits in the queue
		Crouton.cancelAllCroutons();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric hands these binders to bindService for the matching components, since no
		// real service starts.
		for (Class<? extends Service> service : Arrays.asList(
				CachedSpiceService.class, OfflineSpiceService.class, UncachedParallelSpiceService.class, UncachedSpiceService.class)) {
			Intent intent = new Intent(app, service);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
					Robolectric.buildService(service, intent).create().get().onBind(intent));
		}
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LATITUDE);
		location.setLongitude(LONGITUDE);
		// Stamped with the current time, like a fresh fix.
		location.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).simulateLocation(location);
		// The same address answers both reverse and by-name lookups, so either path yields the
		// pickup.
		geocoderAnswers(address("10", "York Road", "London", "SE1 7ND", LATITUDE, LONGITUDE));
		geocoderFindsByName(address("10", "York Road", "London", "SE1 7ND", LATITUDE, LONGITUDE));
	}

	public static Address address(String houseNo, String street, String town, String postCode, double latitude, double longitude) {
		Address address = new Address(Locale.UK);
		address.setSubThoroughfare(houseNo);
		address.setThoroughfare(street);
		address.setLocality(town);
		address.setPostalCode(postCode);
		address.setCountryCode("GB");
		address.setAddressLine(0, houseNo + " " + street);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	/** What the device's geocoder answers from now on. */
	public static void geocoderAnswers(Address... addresses) {
		// Shared with HostGeocoder and kept as passed: a call with no addresses makes every lookup
		// find nothing.
		HostGeocoder.answers = Arrays.asList(addresses);
	}

	/**
	 * What the device's geocoder finds by name from now on: of these addresses, those inside the asked
	 * box whose first line, town or post code contain the name. (Robolectric's Geocoder shadow leaves
	 * the bounded search to the location service, so the host gives that service's answer.)
	 */
	public static void geocoderFindsByName(final Address... addresses) {
		// Taken before the replacement, so the proxy can pass every other call to the real
		// service.
		final ILocationManager service = ILocationManager.Stub.asInterface(ServiceManager.getService(Context.LOCATION_SERVICE));
		ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class, (ILocationManager) Proxy.newProxyInstance(
				AppHost.class.getClassLoader(), new Class<?>[] {ILocationManager.class}, (proxy, method, args) -> {
					if (!method.getName().equals("forwardGeocode")) {
						return method.invoke(service, args);
					}
					ForwardGeocodeRequest request = (ForwardGeocodeRequest) args[0];
					List<Address> found = new ArrayList<>();
					for (Address address : addresses) {
						// Matched against e.g. "10 York Road London SE1 7ND", case-insensitively
						// in Locale.UK, so "york" matches.
						String text = address.getAddressLine(0) + " " + address.getLocality() + " " + address.getPostalCode();
						// Stops at maxResults; the box bounds are inclusive on every side.
						if (found.size() < request.getMaxResults()
								&& text.toLowerCase(Locale.UK).contains(request.getLocationName().toLowerCase(Locale.UK))
								&& address.getLatitude() >= request.getLowerLeftLatitude() && address.getLatitude() <= request.getUpperRightLatitude()
								&& address.getLongitude() >= request.getLowerLeftLongitude() && address.getLongitude() <= request.getUpperRightLongitude()) {
							found.add(address);
						}
					}
					((IGeocodeCallback) args[1]).onResults(found);
					// The answer has already gone through the callback, before the call returns.
					return null;
				}));
	}

	/** A profile the user saved earlier. */
	public static AccountDAO saveProfile() {
		AccountDAO account = new AccountDAO();
		account.fullName = "Ann Smith";
		account.phone = "07700900123";
		account.email = "ann@example.com";
		account.save();
		return account;
	}

	/** The device's address, kept from earlier as the default pickup. */
	public static void saveDefaultPickup() {
		AddressDAO pickup = new AddressDAO();
		pickup.setHouseNo("10");
		pickup.setStreetName("York Road");
		pickup.setTownOrDistrict("London");
		pickup.setLatitude(LATITUDE);
		pickup.setLongitude(LONGITUDE);
		pickup.setIsDefaultFrom(true);
		pickup.save();
	}

	/** Runs what the main looper has, until the condition holds or ten seconds pass. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 10000 ms. The condition is checked after each idle, so a late check still
		// gets one look after the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Waits 50 ms so background threads can post their results to the main looper.
			Thread.sleep(50);
		}
	}

	/**
	 * Gives this test a database of its own: the app keeps its database open in a static field,
	 * which outlives the test's application when tests share a JVM.
	 */
	public static void freshDatabase() throws Exception {
		// Reached by name through reflection; the class or field being renamed fails here.
		Field instance = Class.forName("com.alrenix.taxi.db.model.DatabaseHelper").getDeclaredField("instance");
		instance.setAccessible(true);
		// Closing first releases the open database; a null instance means no earlier test opened
		// one.
		if (instance.get(null) != null) {
			((android.database.sqlite.SQLiteOpenHelper) instance.get(null)).close();
			instance.set(null, null);
		}
	}

	/**
	 * Runs only what the main looper has; work on other threads is not waited for.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
