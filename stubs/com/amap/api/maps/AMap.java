// Stand-in for the map SDK's AMap (a renderer): draws nothing, but keeps the camera, markers,
// lines, circles, heat map layers, styles, switches and listeners (gestures, clicks) the app gives it, so a run can read them back;
// camera moves are worked out against the view size (Web Mercator, 256-px tiles).
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final double TILE = 256;
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnPOIClickListener {
        void onPOIClick(com.amap.api.maps.model.Poi poi);
    }

    public com.amap.api.maps.model.AMapGestureListener gestureListener;
    public OnMapClickListener mapClickListener;
    public OnPOIClickListener poiClickListener;
    public final List<com.amap.api.maps.model.HeatMapLayer> heatMapLayers = new ArrayList<>();

    public void setAMapGestureListener(com.amap.api.maps.model.AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public com.amap.api.maps.model.HeatMapLayer addHeatMapLayer(com.amap.api.maps.model.HeatMapLayerOptions options) {
        com.amap.api.maps.model.HeatMapLayer layer = new com.amap.api.maps.model.HeatMapLayer(options, heatMapLayers);
        heatMapLayers.add(layer);
        return layer;
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    public final List<OnMapTouchListener> touchListeners = new ArrayList<>();
    public OnCameraChangeListener cameraChangeListener;
    public OnInfoWindowClickListener infoWindowClickListener;
    public InfoWindowAdapter infoWindowAdapter;
    public CustomMapStyleOptions customMapStyle;
    public boolean trafficEnabled;
    public boolean myLocationEnabled;
    public int renderFps = -1;
    public int animationCount;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private int viewWidth = 1080;
    private int viewHeight = 1920;
    private Integer centerX;
    private Integer centerY;

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    int getCenterX() {
        return centerX != null ? centerX : viewWidth / 2;
    }

    int getCenterY() {
        return centerY != null ? centerY : viewHeight / 2;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(this, camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    /** Ends at once at the target (no frames are drawn here). */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        animationCount++;
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Empty here, because animateCamera reaches its target at once and so no animation is ever
     * running; in the real SDK this stops an animation that is still in progress.
     */
    public void stopAnimation() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    /**
     * This gives a copy of every marker added, wherever it lies; the real SDK returns only the
     * markers inside the visible screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setRenderFps(int fps) {
        renderFps = fps;
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.clear();
        if (listener != null) {
            markerClickListeners.add(listener);
        }
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnMapTouchListener(OnMapTouchListener listener) {
        touchListeners.remove(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A tap on a marker, as the renderer would report it: true when a listener consumed it. */
    public boolean clickMarker(Marker marker) {
        boolean consumed = false;
        for (OnMarkerClickListener listener : new ArrayList<>(markerClickListeners)) {
            consumed |= listener.onMarkerClick(marker);
        }
        return consumed;
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
