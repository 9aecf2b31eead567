package com.alrenix.taxi.search.controler.location.selector;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Location is chosen by panning the map under a fixed viewfinder; the address lookup runs once the
 * camera has stopped moving for 750 ms.
 */
public class ViewfinderLocationSelectionMode implements ILocationSelectionMode {

    private static final long MAP_NOT_MOVED_DELAY_MS = 750;
    private final View balloon_ll;

    private Timer mapUpdateDelay;
    private boolean isAfterRotation;
    private boolean isFirstDisplay = true; // initial value is used to not react on the first updating, which always occurs automatically in the beginning but not in the case of user interaction
    private boolean shouldLookupAddress = true; // the value can be changed depending on where the "go to current position" was explicitly called from

    private Handler callbackHandler = new Handler();
    private LatLng location;

    public ViewfinderLocationSelectionMode(View balloon_ll, ImageView viewfinder_iv, boolean isAfterRotation) {
        this.balloon_ll = balloon_ll;
        this.isAfterRotation = isAfterRotation;

        // Bottom padding equal to the image height lifts the drawable so its bottom tip sits at
        // the view centre, which is the map target.
        viewfinder_iv.setPadding(0, 0, 0, viewfinder_iv.getDrawable().getIntrinsicHeight());

        mapUpdateDelay = new Timer();
    }

    @Override
    public LatLng getCurrentLocation() {
        return location;
    }

    @Override
    public void setCurrentLocation(LatLng location) {
        this.location = location;
    }

    @Override
    public void setShouldNotLookupAddress() {
        // Only suppresses the next camera change; onCameraChange resets the flag to true
        // afterwards.
        shouldLookupAddress = false;
    }

    @Override
    public void showInfoWindow() {
        balloon_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInfoWindow() {
        balloon_ll.setVisibility(View.GONE);
    }

    @Override
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(final MapController mapController) {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // do not update the location if a screen rotation has been performed and we reutrn here
                // in order to prevent the current position from being updated
                // The lookup should not be performed if:
                // - we are just starting
                // - the rotation has been performed recently
                // - the target is called not by user interaction but is called programmatically
                if (!isAfterRotation && shouldLookupAddress && !isFirstDisplay) {
                    // A cancelled Timer cannot schedule again, so a new one is created; each
                    // camera change restarts the 750 ms wait and only the last position is looked
                    // up.
                    mapUpdateDelay.cancel();
                    mapUpdateDelay.purge();
                    mapUpdateDelay = new Timer();
                    mapUpdateDelay.schedule(new LocationUpdateDelay(mapController, cameraPosition.target), MAP_NOT_MOVED_DELAY_MS);
                }

                // These one-shot flags are cleared after every camera change whether or not a
                // lookup was scheduled.
                isFirstDisplay = false;
                shouldLookupAddress = true;
                isAfterRotation = false;
            }
        };
    }

    @Override
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(final MapController mapController) {
        // should do nothing in case of the viewfinder location selection allows to choose the location by moving map
        return null;
    }

    @Override
    public void showViews(View viewfinder_iv, View balloon_ll, ImageView markerLocation_ib) {
        viewfinder_iv.setVisibility(View.VISIBLE);
        balloon_ll.setVisibility(View.VISIBLE);
        markerLocation_ib.setVisibility(View.GONE);
    }

    /**
     * Enables/disables map options according to parameter value
     *
     * @param enabled turns on/off map gestures
     */
    @Override
    public void setMapEnabled(boolean enabled, GoogleMap googleMap) {
        if (googleMap!=null){
            final UiSettings uiSettings = googleMap.getUiSettings();
            if (uiSettings!=null){
                uiSettings.setAllGesturesEnabled(enabled);
            }
        }
    }

    private class LocationUpdateDelay extends TimerTask {

        private final MapController mapController;
        private final LatLng target;

        private LocationUpdateDelay(MapController mapController, LatLng target) {
            this.mapController = mapController;
            this.target = target;
        }

        @Override
        public void run() {
            // TimerTask runs on the timer thread, so the lookup is posted to the Handler's thread,
            // the one that built this object.
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    mapController.addMarkerAndGetAddress(target);
                }
            });
        }
    }
}
