/*
 * Reads the service-area circle from string resources, parsing them again on each call. From that
 * circle it derives an out-of-bounds test and the bounding box used for bounded geocoding.
 */
package com.alrenix.taxi.search.address.util;

import android.content.res.Resources;
import android.location.Location;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;

/**
 * Geometry of the service area, the circle given by places_api_lat, places_api_long and
 * places_api_radius (metres).
 */
public final class GeoMathUtil {

    /**
     * Approximate metres in one degree of latitude, and in one degree of longitude at the equator.
     */
    private static final double METRES_PER_DEGREE = 111320;

    private GeoMathUtil() {
    }

    public static LatLng getServiceAreaCenter() {
        Resources res = TaxiApplication.getContext().getResources();
        return new LatLng(Double.parseDouble(res.getString(R.string.places_api_lat)),
                Double.parseDouble(res.getString(R.string.places_api_long)));
    }

    public static int getServiceAreaRadius() {
        // Integer.parseInt throws NumberFormatException if the resource is not a plain integer.
        return Integer.parseInt(TaxiApplication.getContext().getResources().getString(R.string.places_api_radius));
    }

    public static boolean isOutOfBounds(LatLng location) {
        LatLng center = getServiceAreaCenter();
        float[] dist = new float[1];
        // Location.distanceBetween writes the distance in metres into dist[0].
        Location.distanceBetween(center.latitude, center.longitude, location.latitude, location.longitude, dist);
        // A point exactly on the circle counts as inside.
        return dist[0] > getServiceAreaRadius();
    }

    /**
     * The square around a point whose sides are 2 * radius metres long.
     */
    public static BoundingBox getBoundingBox(LatLng center, double radius) {
        double dLat = radius / METRES_PER_DEGREE;
        // A degree of longitude shrinks with the cosine of the latitude. At 51.5 degrees the
        // cosine is about 0.62, so 1000 m is about 0.0090 degrees of latitude but about 0.0144
        // degrees of longitude.
        double dLng = radius / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude)));
        return new BoundingBox(new LatLng(center.latitude - dLat, center.longitude - dLng),
                new LatLng(center.latitude + dLat, center.longitude + dLng));
    }
}
