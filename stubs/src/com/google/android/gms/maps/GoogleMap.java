// Stand-in for Google Play services maps (not served by any registry): keeps markers, circles, camera and listeners of one MapView, on a Web Mercator projection, and draws the circles and markers.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Tilt and bearing are stored but the projection ignores them, so every camera draws north-up and
 * flat, unlike the real map.
 */
public final class GoogleMap {

    private static final double EQUATOR_METRES = 40075017;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean cameraChangePending;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // The plain map draws no controls or logo that padding would move.
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the permission check is made, and it throws as the real map does; no location dot or
     * button is ever drawn here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = apply(update);
        view.invalidate();
        cameraChanged();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once with no animation, unlike the real map, which moves the camera over time.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers, view);
    }

    /**
     * Returns nothing here, whereas the real map returns a Circle handle that can later change or
     * remove the circle.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Like a map, reports the camera once after the moves of one main-loop turn. */
    void cameraChanged() {
        if (cameraChangePending) {
            return;
        }
        cameraChangePending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePending = false;
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }

    /**
     * Only a drag moves the camera in this stub; there is no pinch, double-tap or rotate gesture
     * as on the real map.
     */
    void scrollBy(float dx, float dy) {
        if (uiSettings.gesturesEnabled) {
            CameraPosition c = cameraPosition;
            moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy), c.zoom, c.tilt, c.bearing)));
        }
    }

    /** Draws the circles, then the markers: their image standing on their point, or a plain pin. */
    void draw(Canvas canvas) {
        // Info windows are never drawn here, even when shown, though tap still treats a shown one
        // as hit. A marker without an icon gets a plain red pin instead of the real default marker
        // image.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (CircleOptions circle : circles) {
            double[] centre = toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() / (EQUATOR_METRES * Math.cos(Math.toRadians(circle.getCenter().latitude))) * scale(cameraPosition.zoom));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle((float) centre[0], (float) centre[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle((float) centre[0], (float) centre[1], radius, paint);
        }
        float size = 12 * view.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker marker : markers) {
            double[] point = toScreen(marker.getPosition());
            int x = (int) point[0];
            int y = (int) point[1];
            BitmapDescriptor icon = marker.getIcon();
            if (icon == null) {
                canvas.drawRect(x - size / 8, y - size, x + size / 8, y, paint);
                canvas.drawCircle(x, y - size * 1.5f, size / 2, paint);
            } else {
                Drawable drawable = view.getContext().getDrawable(icon.resourceId);
                drawable.setBounds(x - drawable.getIntrinsicWidth() / 2, y - drawable.getIntrinsicHeight(), x + drawable.getIntrinsicWidth() / 2, y);
                drawable.draw(canvas);
            }
        }
    }

    /** A tap on a shown info window clicks it, within a pin's size above a marker's point the marker, else the map. */
    void tap(float x, float y) {
        // The hit box is a fixed 48 dp square standing on the marker's point, whatever size the
        // marker's image is.
        float size = 48 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double[] point = toScreen(marker.getPosition());
            if (marker.isInfoWindowShown() && hitsInfoWindow(marker, point, x, y, size)) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
                return;
            }
            if (Math.abs(x - point[0]) < size / 2 && y <= point[1] && y > point[1] - size) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void longPress(float x, float y) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    /** The window stands on the pin, as large as the adapter's view (or a pin without one). */
    private boolean hitsInfoWindow(Marker marker, double[] point, float x, float y, float size) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        float width = size;
        float height = size;
        if (window != null) {
            window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = window.getMeasuredWidth();
            height = window.getMeasuredHeight();
        }
        return Math.abs(x - point[0]) < width / 2 && y <= point[1] - size && y > point[1] - size - height;
    }

    private CameraPosition apply(CameraUpdate update) {
        CameraPosition c = cameraPosition;
        if (update.position != null) {
            return update.position;
        }
        if (update.bounds == null) {
            return new CameraPosition(update.target, c.zoom, c.tilt, c.bearing);
        }
        LatLngBounds b = update.bounds;
        double width = view.getWidth() - 2 * update.padding;
        double height = view.getHeight() - 2 * update.padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double west = worldX(b.southwest.longitude);
        double east = worldX(b.northeast.longitude);
        double north = worldY(b.northeast.latitude);
        double south = worldY(b.southwest.latitude);
        double zoom = Math.log(Math.min(width / (east - west), height / (south - north)) / scale(0)) / Math.log(2);
        // Fitting bounds clamps the zoom to between 2 and 21, and resets tilt and bearing to zero.
        return new CameraPosition(fromWorld((west + east) / 2, (north + south) / 2), (float) Math.max(2, Math.min(21, zoom)), 0, 0);
    }

    // Web Mercator: the world is the unit square, 256 dp wide at zoom 0.
    private double scale(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(double longitude) {
        return longitude / 360 + 0.5;
    }

    private static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    private double[] toScreen(LatLng latLng) {
        double scale = scale(cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        return new double[]{view.getWidth() / 2.0 + (worldX(latLng.longitude) - worldX(target.longitude)) * scale,
                view.getHeight() / 2.0 + (worldY(latLng.latitude) - worldY(target.latitude)) * scale};
    }

    private LatLng fromScreen(float x, float y) {
        double scale = scale(cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        return fromWorld(worldX(target.longitude) + (x - view.getWidth() / 2.0) / scale,
                worldY(target.latitude) + (y - view.getHeight() / 2.0) / scale);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
