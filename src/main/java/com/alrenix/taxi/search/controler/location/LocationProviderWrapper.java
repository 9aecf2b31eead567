package com.alrenix.taxi.search.controler.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

/**
 * <p>
 * The LocationProviderWrapper class will abstract the location access and provide the possibility
 * to either request the last location only or to request location updates which will be delivered
 * through event callbacks.
 * </p>
 */
public class LocationProviderWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Fastest location update interval in milliseconds; the regular interval is twice as long.
     */
    public static final int INTERVAL = 20000; // 20 sec

    /**
     * The Activity on which the Location services will be used.
     */
    private final Activity activity;

    private final GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private boolean requestingLocationUpdates;

    private LatLng lastLocation;

    private OnLocationChangeListener listener;

    public LocationProviderWrapper(Activity activity) {
        this.activity = activity;

        this.googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        //Create the LocationRequest object
        createLocationRequest();

        // Connecting here means onConnected may fire before a listener is set; that first location
        // is then only cached, not delivered.
        googleApiClient.connect();
    }

    public void setListener(OnLocationChangeListener listener) {
        this.listener = listener;
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // The regular interval is twice the fastest one: 40 s between updates, but updates
        // requested by other apps may arrive every 20 s.
        locationRequest.setInterval(INTERVAL * 2);
        locationRequest.setFastestInterval(INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void startRequestingLocationUpdates() {
        // The flag is set before the connection check so that onConnected can start the updates
        // once the client connects.
        requestingLocationUpdates = true;

        if (isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    public void stopRequestingLocationUpdates() {
        requestingLocationUpdates = false;
        // A client that is not connected holds no updates; the flag is cleared first so a later
        // onConnected does not restart them.
        if (isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    public boolean isConnected() {
        return googleApiClient.isConnected();
    }

    /**
     * Never returns null: falls back to the fused provider's last fix once connected, then to the
     * coordinates in the places_api_lat/places_api_long resources.
     */
    public LatLng getLastLocation() {
        // Once cached, the value is only replaced by onLocationChanged, so a fallback location
        // stays until a real update arrives.
        if (lastLocation == null && isConnected()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        if (lastLocation == null) {
            // The resource strings must parse as doubles, otherwise parseDouble throws
            // NumberFormatException.
            lastLocation = new LatLng(Double.parseDouble(TaxiApplication.getContext().getResources().getString(R.string.places_api_lat)), Double.parseDouble(TaxiApplication.getContext().getResources().getString(R.string.places_api_long)));
        }

        return lastLocation;
    }

    //---------- Implementation of GoogleApiClient.ConnectionCallbacks ----------//

    @Override
    public void onConnected(Bundle bundle) {
        // Always notifies the listener on connect, even when the value is only the resource
        // fallback.
        lastLocation = getLastLocation();
        if (listener != null) {
            listener.onLocationChanged(lastLocation);
        }

        // If the app is currently requesting location updates, then restart it.
        if (requestingLocationUpdates) {
            startRequestingLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects immediately; onConnected then restarts updates if they were requested.
        googleApiClient.connect();
    }

    //---------- Implementation of GoogleApiClient.OnConnectionFailedListener ----------//

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // If there is a resolution, then try to resolve it.
        if (connectionResult.hasResolution()) {
            try {
                // The result comes back to the Activity with request code 9000; the listener is
                // told only when the resolution cannot be started.
                connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                if (listener != null) {
                    listener.onConnectionFailed();
                }
            }
        } else {
            if (listener != null) {
                listener.onConnectionFailed();
            }
        }
    }

    //---------- Implementation of LocationListener ----------//

    @Override
    public void onLocationChanged(Location location) {
        // Overwrites the cached location, including any resource fallback.
        lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (listener != null) {
            listener.onLocationChanged(lastLocation);
        }
    }

    public interface OnLocationChangeListener {

        void onLocationChanged(LatLng latLng);

        void onConnectionFailed();

        /**
         * Part of the contract, though nothing in this class calls it.
         */
        void onLocationDisabled();

    }

}
