/*
 * Wraps a GoogleMap with camera moves, circle drawing and a single replaceable location marker.
 * Every camera and drawing method does nothing when the map is null. The only state is the stored
 * marker. replaceLocationMarker swaps it out. getMarkerLocation, showInfoWindow and hideInfoWindow
 * act on whichever marker it last stored.
 */
package com.alrenix.taxi.search.controler;

import android.graphics.Color;

import com.alrenix.taxi.search.address.util.BoundingBox;
import com.alrenix.taxi.search.entity.CircleBound;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapActions {

    private final GoogleMap map;
    /**
     * The one location marker this class keeps. It stays null until replaceLocationMarker runs
     * with a non-null map, and since the map is final, it stays null forever when built with a
     * null map.
     */
    private Marker marker;

    public MapActions(GoogleMap map) {
        this.map = map;
    }

    public void animateToLocation(LatLng latLng) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Jumps without animation to latLng at the given zoom. It copies the current tilt and bearing,
     * so only position and zoom change.
     */
    public void moveToLocation(LatLng latLng, float zoomLevel) {
        if (map != null) {
            CameraPosition prevCameraPosition = map.getCameraPosition();
            CameraPosition newCameraPosition = new CameraPosition(latLng, zoomLevel, prevCameraPosition.tilt, prevCameraPosition.bearing);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
        }
    }

    /**
     * Same as the overload above, but it also keeps the current zoom; a map at zoom 14 stays at 14
     * after the move.
     */
    public void moveToLocation(LatLng latLng) {
        if (map != null) {
            CameraPosition prevCameraPosition = map.getCameraPosition();
            CameraPosition newCameraPosition = new CameraPosition(latLng, prevCameraPosition.zoom, prevCameraPosition.tilt, prevCameraPosition.bearing);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
        }
    }

    public void drawRadiusArea(CircleBound circleBound) {
        if (map != null) {
            // Centre, radius and colours all come from the CircleBound. CircleOptions treats the
            // radius as metres.
            CircleOptions circleOptions = new CircleOptions().center(circleBound.getRadiusCenter())
                    .radius(circleBound.getRadius())
                    .fillColor(circleBound.getShade())
                    .strokeColor(circleBound.getStroke())
                    .strokeWidth(4);
            map.addCircle(circleOptions);
        }
    }

    /**
     * Draws two 1000 m circles per box: a red outline at the min point and a green fill with no
     * stroke at the max point, so the two corners can be told apart. Circles are only ever added
     * here, so repeated calls stack more circles on the map.
     */
    public void drawBoundingBoxes(ArrayList<BoundingBox> bboxes) {
        if (map != null) {
            for (int i = 0; i < bboxes.size(); i++) {
                BoundingBox box = bboxes.get(i);
                CircleOptions coMin = new CircleOptions().center(new LatLng(box.getMinPoint().latitude, box.getMinPoint().longitude))
                        .radius(1000.0)
                        .fillColor(Color.TRANSPARENT)
                        .strokeColor(Color.RED)
                        .strokeWidth(4);
                map.addCircle(coMin);
                CircleOptions coMax = new CircleOptions().center(new LatLng(box.getMaxPoint().latitude, box.getMaxPoint().longitude))
                        .radius(1000.0)
                        .fillColor(Color.GREEN)
                        .strokeColor(Color.TRANSPARENT);
                map.addCircle(coMax);
            }
        }
    }

    /**
     * Returns null while the map is null; otherwise the newest marker.
     */
    public Marker replaceLocationMarker(LatLng latLng, String title) {
        if (map != null) {
            // Removing the previous marker first keeps at most one location marker on the map.
            if (marker != null) {
                marker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title);
            marker = map.addMarker(markerOptions);
        }
        return marker;
    }

    public LatLng getMarkerLocation() {
        // Null until a marker has been placed; this does not check the map.
        return marker == null ? null : marker.getPosition();
    }

    public void showInfoWindow() {
        if (map != null && marker != null) {
            marker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (map != null && marker != null) {
            marker.hideInfoWindow();
        }
    }
}
