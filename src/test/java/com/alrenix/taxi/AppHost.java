package com.alrenix.taxi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.octo.android.robospice.UncachedSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.TaxiServer;

/**
 * The host's part, as Android and the device would play it: the stand-in taxi server, the manifest's
 * services bound on request, permissions granted, a device location and the geocoder's answer.
 */
public final class AppHost {

	public static final double LATITUDE = 51.5033;
	public static final double LONGITUDE = -0.1196;

	private static TaxiServer server;

	private AppHost() {
	}

	public static synchronized TaxiServer server() throws IOException {
		if (server == null) {
			server = TaxiServer.start(8089);
		}
		return server;
	}

	/** Prepares the host and starts MainActivity as the launcher would. */
	public static ActivityController<MainActivity> startApp() throws IOException {
		prepare();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	public static void prepare() throws IOException {
		server();
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Service> service : Collections.<Class<? extends Service>>unmodifiableList(java.util.Arrays.asList(
				CachedSpiceService.class, OfflineSpiceService.class, UncachedParallelSpiceService.class, UncachedSpiceService.class))) {
			Intent intent = new Intent(app, service);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
					Robolectric.buildService(service, intent).create().get().onBind(intent));
		}
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LATITUDE);
		location.setLongitude(LONGITUDE);
		location.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).simulateLocation(location);
		geocoderAnswers(address("10", "York Road", "London", "SE1 7ND", LATITUDE, LONGITUDE));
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
		HostGeocoder.answers = java.util.Arrays.asList(addresses);
	}

	/** Runs what the main looper has, until the condition holds or ten seconds pass. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
