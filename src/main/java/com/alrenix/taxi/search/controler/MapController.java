/*
 * Coordinates the search map: it chooses the starting camera position, places the
 * selected-location marker, reacts to device location fixes, starts address lookups for chosen
 * points and keeps vehicle markers. onCreateMap needs the GoogleMap to exist already and either
 * starts from the last known location or restores the marker and flags from a Bundle written by
 * getSaveInstanceStateBundle. The selected point lives in the ILocationSelectionMode, and
 * getCurrentLocation falls back to the camera target when it is null. A circle built from
 * resources supplies the default centre. Points within 5 m of that centre count as default, which
 * decides whether a new fix may move the marker. canShowNearby and the out-of-bounds validator
 * together decide whether the info window, whose click starts a nearby search, is shown.
 */
package com.alrenix.taxi.search.controler;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.adapter.MarkerInfoWindowAdapter;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.controler.location.LocationProviderWrapper;
import com.alrenix.taxi.search.controler.location.selector.ILocationSelectionMode;
import com.alrenix.taxi.search.dialog.AlertDialogFactory;
import com.alrenix.taxi.search.entity.CircleBound;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.contract.INearbySearchHandler;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.alrenix.taxi.search.vehicle_type.IMapPositionChangedListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class MapController implements LocationProviderWrapper.OnLocationChangeListener, Serializable {

    /**
     * Keys carry the class name as a prefix because this class shares one Bundle with the map view
     * and the address manager.
     */
    private static final String BUNDLE_MARKER_LATITUDE = MapController.class.getName() + "_MarkerLatitude";
    private static final String BUNDLE_MARKER_LONGITUDE = MapController.class.getName() + "_MarkerLongitude";
    private static final String CAN_SHOW_NEARBY = MapController.class.getCanonicalName() + "_canShowNearby";
    private static final String BUNDLE_ENABLED = MapController.class.getName() + "_enabled";
    private LocationProviderWrapper locationProviderWrapper;
    /**
     * Boxed, and unboxed in the conditions of onCreateMap and onLocationChanged, so a null value
     * here throws NullPointerException there.
     */
    private final Boolean markerToLastKnownLocation;
    private final IMapPositionChangedListener mapPositionChangedListener;
    private final ILocationSelectionMode locationSelectionMode;
    private final MapActions mapActions;
    private final MapViewLifecycleHelper mapViewLifecycleHelper;
    private final Validator outOfBoundsValidator;
    private final IOnAddressUpdateListener onAddressUpdateListener;
    private final INearbySearchHandler nearbySearchHandler;
    /**
     * The previous fix from onLocationChanged. It is null until the first fix arrives, which is
     * how the first fix is recognised.
     */
    private LatLng myLocation;
    private final Activity activity;
    private final Resources resources;
    private final AddressManager addressManager;
    /**
     * Written by setUIEnabled and saved in the Bundle under BUNDLE_ENABLED, then read back on
     * restore.
     */
    private boolean uiEnabled = true;
    /**
     * Set false by inBooking(true) and reset to true whenever the marker is replaced. While false,
     * showInfoWindow always hides the info window.
     */
    private boolean canShowNearby = true;
    /**
     * Built once in the constructor. Its centre is the fallback start location and the reference
     * point for the 5 m default checks.
     */
    private CircleBound circleBounds;
    /**
     * Holds only vehicle markers, so clearAllVehicleMarkers can remove them without touching the
     * location marker or circle.
     */
    private final List<Marker> vehicleMarkers = new ArrayList<Marker>();

    public MapController(IMapPositionChangedListener mapPositionChangedListener, MapViewLifecycleHelper mapViewLifecycleHelper, MapActions mapActions,
            ILocationSelectionMode locationSelectionMode, Activity activity, AddressManager addressManager, IOnAddressUpdateListener onAddressUpdateListener,
            INearbySearchHandler nearbySearchHandler, SearchField field, Boolean markerToLastKnownLocation) {
        this.mapPositionChangedListener = mapPositionChangedListener;
        this.mapViewLifecycleHelper = mapViewLifecycleHelper;
        this.mapActions = mapActions;
        this.locationSelectionMode = locationSelectionMode;
        this.activity = activity;
        this.resources = activity.getResources();
        this.nearbySearchHandler = nearbySearchHandler;
        this.markerToLastKnownLocation = markerToLastKnownLocation;
        this.onAddressUpdateListener = onAddressUpdateListener;
        this.addressManager = addressManager;
        // The validator depends on the search field. showInfoWindow uses it to decide whether a
        // point passes the out-of-bounds check.
        this.outOfBoundsValidator = AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, field, activity.getResources());
        // Must come after resources and activity are assigned, since getCircleBounds reads both.
        this.circleBounds = getCircleBounds();
    }

    /**
     * Call this before onCreateMap. Otherwise getLastLocation uses the circle centre and
     * requestLocation starts no updates.
     */
    public void setLocationProviderWrapper(LocationProviderWrapper locationProviderWrapper) {
        this.locationProviderWrapper = locationProviderWrapper;
        if (locationProviderWrapper != null) {
            locationProviderWrapper.setListener(this);
        }
    }

    /**
     * Does nothing at all without Play Services. The map from the helper must already be ready,
     * because listeners are set on getMap().
     */
    public void onCreateMap(Bundle exclusiveMapBundle) {
        if (mapViewLifecycleHelper.isPlayServicesEnabled()) {
            // With no saved state, the camera jumps to the last fix or the circle centre at the
            // resource zoom level, and location updates are requested.
            if (exclusiveMapBundle == null) {
                LatLng lastLocation = getLastLocation();
                mapActions.moveToLocation(lastLocation, resources.getInteger(R.integer.zoom_level));
                requestLocation();
                // A marker is placed right away if configured to follow the last known location,
                // or if the selected point is still at the default centre while lastLocation is
                // not.
                if (markerToLastKnownLocation || shouldUpdateMapLocation(lastLocation)) {
                    addMarkerAndGetAddress(lastLocation);
                }
            } else {
                // Restores address manager state and canShowNearby; nearby defaults to true if the
                // key is absent. The marker and uiEnabled are only restored when both coordinates
                // were saved.
                addressManager.onRestoreInstance(exclusiveMapBundle);
                canShowNearby = exclusiveMapBundle.getBoolean(CAN_SHOW_NEARBY, true);
                if (exclusiveMapBundle.containsKey(BUNDLE_MARKER_LATITUDE) && exclusiveMapBundle.containsKey(BUNDLE_MARKER_LONGITUDE)) {
                    LatLng markerPosition = new LatLng(exclusiveMapBundle.getDouble(BUNDLE_MARKER_LATITUDE), exclusiveMapBundle.getDouble(BUNDLE_MARKER_LONGITUDE));
                    replaceLocationMarker(markerPosition);
                    uiEnabled = exclusiveMapBundle.getBoolean(BUNDLE_ENABLED);
                }
            }
            // Listeners are attached on both the fresh and the restored path.
            setupMapListeners();
            mapViewLifecycleHelper.getMap().setInfoWindowAdapter(new MarkerInfoWindowAdapter(activity));
        }
    }

    private void setupMapListeners() {
        // How a point gets chosen by camera moves and long presses is left to the selection mode
        // passed in.
        mapViewLifecycleHelper.getMap().setOnCameraChangeListener(locationSelectionMode.getOnCameraChangeListener(this));
        mapViewLifecycleHelper.getMap().setOnMapLongClickListener(locationSelectionMode.getOnLongClickListener(this));
        mapViewLifecycleHelper.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showInfoWindow(marker.getPosition());
                mapActions.animateToLocation(marker.getPosition());
                // Returning true consumes the click, so the map's default behaviour (centring on
                // the marker and opening its own info window) does not run; the two lines above do
                // that work instead.
                return true;
            }
        });
        mapViewLifecycleHelper.getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Clicking the info window starts a nearby search at the selected point.
                fetchNearbyForCurrentLocation();
            }
        });

        // To show the info window at the marker location if it was hidden when clicking on the map.
        mapViewLifecycleHelper.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showInfoWindow(locationSelectionMode.getCurrentLocation());
            }
        });
    }

    /**
     * Initiates a nearby search for the current location.
     */
    public void fetchNearbyForCurrentLocation() {
        LatLng currentLocation = getCurrentLocation();
        if (currentLocation != null) {
            nearbySearchHandler.fetchNearbyFor(currentLocation);
        }
    }

    public void markRadiusArea() {
        mapActions.drawRadiusArea(circleBounds);
    }

    /**
     * Map view state and this class's keys go into the same new Bundle, which onCreateMap later
     * reads back.
     */
    public Bundle getSaveInstanceStateBundle() {
        Bundle bundle = new Bundle();
        mapViewLifecycleHelper.onSaveInstanceState(bundle);
        // Since getCurrentLocation falls back to the camera target, a position is saved even with
        // no selected point, and a marker is placed there on restore.
        LatLng markerLocation = getCurrentLocation();
        if (markerLocation != null) {
            bundle.putDouble(BUNDLE_MARKER_LATITUDE, markerLocation.latitude);
            bundle.putDouble(BUNDLE_MARKER_LONGITUDE, markerLocation.longitude);
        }
        bundle.putBoolean(CAN_SHOW_NEARBY, canShowNearby);
        bundle.putBoolean(BUNDLE_ENABLED, uiEnabled);
        addressManager.onSaveInstance(bundle);
        return bundle;
    }

    /**
     * The fallback needs a ready map; getMap() is null before onMapReady.
     */
    public LatLng getCurrentLocation() {
        LatLng currentLocation = locationSelectionMode.getCurrentLocation();
        if (currentLocation == null) {
            currentLocation = mapViewLifecycleHelper.getMap().getCameraPosition().target;
        }
        return currentLocation;
    }

    public void animateToLocation(LatLng latLng) {
        animateToLocation(latLng, true);
    }

    public void animateToLocation(LatLng latLng, boolean lookupAddress) {
        // Tells the selection mode to skip the address lookup for the move that is about to
        // happen.
        if (!lookupAddress) {
            locationSelectionMode.setShouldNotLookupAddress();
        }
        mapActions.animateToLocation(latLng);
    }

    public void animateToMarkerPosition() {
        LatLng markerLocation = getCurrentLocation();
        if (markerLocation != null) {
            mapActions.animateToLocation(markerLocation);
        } else {
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.not_able_to_find_marker_position, RoboSandwichStyle.NEGATIVE, 0).show();
        }
    }

    public void animateToMyLocation() {
        // Info window state is updated for the target before the camera animation starts.
        LatLng lastLocation = getLastLocation();
        if (lastLocation == null) {
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.your_location_is_temporarily_unavailable, RoboSandwichStyle.NEGATIVE, 0).show();
        } else {
            showInfoWindow(lastLocation);
            mapActions.animateToLocation(lastLocation);
        }
    }

    /**
     * Prefers the provider's last fix. A missing fix, or one within 1 m of (0,0), falls back to
     * the circle centre; a provider reporting (0,0) gives distance 0, which is not > 1, so the
     * centre is used. The negated comparison also sends a NaN distance to the fallback.
     */
    private LatLng getLastLocation() {
        LatLng latLng = circleBounds.getRadiusCenter();
        if (locationProviderWrapper != null) {
            latLng = locationProviderWrapper.getLastLocation();
            if (latLng == null || !(getDistanceBetweenLatLng(new LatLng(0, 0), latLng) > 1)) {
                latLng = circleBounds.getRadiusCenter();
            }
        }
        return latLng;
    }

    /**
     * Places the marker first, then asks the address manager for a geocoder lookup. No address is
     * returned here.
     */
    public void addMarkerAndGetAddress(LatLng latLng) {
        replaceLocationMarker(latLng);
        getAddressFromSelectedLocation(latLng);
    }

    private void getAddressFromSelectedLocation(LatLng latLng) {
        addressManager.obtainAddressFromLocationUsingGeocoder(latLng);
    }

    private void getPlaceDetails(String placeId, boolean disableCityAndStreetValidation) {
        addressManager.obtainAddressFromPlaceDetails(placeId, disableCityAndStreetValidation);
    }

    /**
     * Updates the location marker on the map based on the user's selection of a Places API or Geocoder result.
     * In some cases the {@link SearchHintEntity} object will not have a complete {@link Address}.
     * In that case, an additional call is made to get the data, which in turn updates the address fields.
     */
    public void addLocationMarkerOnSearchResult(SearchHintEntity place) {
        // The marker moves first for every hint type; address handling then depends on the type,
        // and other types only move the marker.
        replaceLocationMarker(new LatLng(place.getLocation().latitude, place.getLocation().longitude));
        // For a geocoder hint, an address that already passes the UK postcode validator is applied
        // directly with city and street validation disabled. Otherwise the address manager is
        // asked to obtain a postcode for it.
        if (place.getType() == SearchHintEntity.HintType.GEOCODER) {
            Address address = AddressUtils.convertHintListGeocoderAddressToAddress(place.getAddress());
            Validator ukPostCodeValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);
            if (ukPostCodeValidator.isValid(address)) {
                onAddressUpdateListener.setDisableCityAndStreetValidation(true);
                onAddressUpdateListener.handleAddressUpdate(address);
            } else {
                addressManager.obtainUkPostCodeFromAddress(address, true);
            }
        } else if (place.getType() == SearchHintEntity.HintType.PLACES) {
            // A Places hint is resolved through a place-details fetch, with true passed to that
            // fetch while the listener's flag is set to false.
            getPlaceDetails(place.getPlaceId(), true);
            onAddressUpdateListener.setDisableCityAndStreetValidation(false);
        } else if (place.getType() == SearchHintEntity.HintType.FAVOURITE || place.getType() == SearchHintEntity.HintType.RECENT) {
            // Favourite and recent hints already carry an address, so it is applied as is.
            onAddressUpdateListener.handleAddressUpdate(place.getAddress());
            onAddressUpdateListener.setDisableCityAndStreetValidation(false);
        }
    }

    public void replaceLocationMarker(LatLng latLng) {
        // Any new point re-enables the nearby info window, even after inBooking had cleared it.
        // The mode then stores the point, the window is re-evaluated and the position listener is
        // notified.
        canShowNearby = true;
        locationSelectionMode.setCurrentLocation(latLng);
        showInfoWindow(latLng);
        mapPositionChangedListener.onMapPositionChanged();
    }

    private void showInfoWindow(LatLng markerLocation) {
        if (markerLocation != null) {
            // The throwaway Address only carries coordinates so the validator can check them. A
            // null point leaves the info window as it was.
            Address address = new Address(Locale.UK);
            address.setLatitude(markerLocation.latitude);
            address.setLongitude(markerLocation.longitude);
            if (canShowNearby && outOfBoundsValidator.isValid(address)) {
                locationSelectionMode.showInfoWindow();
            } else {
                locationSelectionMode.hideInfoWindow();
            }
        }
    }

    public void addVehicleMarker(MarkerOptions markerOptions) {
        // Requires a ready map; the returned marker is kept so it can be removed later.
        vehicleMarkers.add(mapViewLifecycleHelper.getMap().addMarker(markerOptions));
    }

    public void addAllVehicleMarkers(List<MarkerOptions> markerOptionsList) {
        for (MarkerOptions markerOptions: markerOptionsList) {
            addVehicleMarker(markerOptions);
        }
    }

    public void clearAllVehicleMarkers() {
        // Only the vehicle markers go; the service-area circle and the location marker stay.
        for (Marker vehicleMarker : vehicleMarkers) {
            vehicleMarker.remove();
        }
        // Emptying the list after removal keeps later clears from touching markers already gone.
        vehicleMarkers.clear();
    }

    public void setUIEnabled(boolean enabled) {
        uiEnabled = enabled;
        // The map itself is enabled or disabled by the selection mode.
        locationSelectionMode.setMapEnabled(enabled, mapViewLifecycleHelper.getMap());
    }

    private void requestLocation() {
        if (locationProviderWrapper != null) {
            locationProviderWrapper.startRequestingLocationUpdates();
        }
    }

    public void onDestroy() {
        if (locationProviderWrapper != null) {
            // Updates are stopped before the provider disconnects.
            locationProviderWrapper.stopRequestingLocationUpdates();
            locationProviderWrapper.disconnect();
        }
    }

    @Override
    public void onLocationChanged(LatLng location) {
        // Moves marker and camera in two cases. The first is the first fix when following the last
        // known location and the user has not touched the map. The second is when the selected
        // point is still at the default centre and the fix is not.
        if ((markerToLastKnownLocation && myLocation == null && !mapViewLifecycleHelper.isMapTouched()) || shouldUpdateMapLocation(location)) {
            addMarkerAndGetAddress(location);
            animateToLocation(location);
        }
        // Assigned after the check, so a null value during the check means the fix is the first.
        myLocation = location;
    }

    @Override
    public void onLocationDisabled() {
        AlertDialogFactory.enableLocationDialog(activity);
    }

    @Override
    public void onConnectionFailed() {
        // Error while connecting Play Services
        RoboSandwich.makeText(activity, R.string.failed_while_connecting_to_play_services, RoboSandwichStyle.INFO).show();
    }

    public void inBooking(boolean inBooking) {
        // Ending a booking allows the info window again, but only the next showInfoWindow call
        // actually shows it.
        canShowNearby = !inBooking;
        if (inBooking) {
            locationSelectionMode.hideInfoWindow();
        }
    }

    public void addListenersIfPending(SpiceManager spiceManager) {
        // Passes the selected point, which may be null, along with the SpiceManager.
        addressManager.addListenersIfPending(spiceManager, locationSelectionMode.getCurrentLocation());
    }

    private CircleBound getCircleBounds(){
        // These string resources are parsed as numbers, with the radius as an int; a non-numeric
        // value throws NumberFormatException from the constructor.
        double lat = Double.parseDouble(resources.getString(R.string.places_api_lat));
        double lon = Double.parseDouble(resources.getString(R.string.places_api_long));
        LatLng center = new LatLng(lat, lon);
        int radius = Integer.parseInt(resources.getString(R.string.places_api_radius));
        int shade = ContextCompat.getColor(activity.getApplicationContext(), R.color.radius_circle_shade);
        int stroke = ContextCompat.getColor(activity.getApplicationContext(), R.color.radius_circle_stroke);
        return new CircleBound(radius, center, shade, stroke);
    }

    /**
     * True only when the selected point is within 5 m of the centre and the new location is 5 m or
     * more away. With the selected point 3 m from the centre, a location 2 km away gives true and
     * one 4 m away gives false.
     */
    private boolean shouldUpdateMapLocation(LatLng updatedLocation){
        LatLng currentLocation = getCurrentLocation();
        LatLng defaultLocation = circleBounds.getRadiusCenter();

        boolean isUpdatedLocationDefaultLocation = getDistanceBetweenLatLng(updatedLocation, defaultLocation) < 5;
        boolean isCurrentLocationDefaultLocation = getDistanceBetweenLatLng(currentLocation, defaultLocation) < 5;

        return isCurrentLocationDefaultLocation && !isUpdatedLocationDefaultLocation;
    }

    /**
     * Uses the platform distance calculation, which writes metres into dist[0].
     */
    private float getDistanceBetweenLatLng(LatLng x, LatLng y){
        float[] dist = new float[1];
        Location.distanceBetween(x.latitude, x.longitude, y.latitude, y.longitude, dist);
        return dist[0];
    }
}
