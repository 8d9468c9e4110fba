// Stand-in for the SCTX SDK's PassengerRouteManager (the passenger's view of a ride, a renderer):
// draws start, end and car markers on the map, keeps the order state (0-4), view mode, margins
// and auto-zoom settings; zoomToSpan fits the markers in the view less the margins.
package com.amap.sctx;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class PassengerRouteManager {
    public interface PassengerRouteCallback {
        void onRouteStatusChange(int state, float distance, long time, float remainingDistance, long remainingTime);

        void onDriverPositionChange(LatLng driverPosition);

        void onError(int type, String errorInfo);
    }

    private final AMap map;
    private final RouteOverlayOptions options;
    private final Marker startMarker;
    private final Marker endMarker;
    private final Marker carMarker;
    private OrderProperty orderProperty;
    private PassengerRouteCallback callback;
    private int orderState;
    public int viewMode;
    public boolean autoZoomToSpan;
    public int autoZoomToSpanInterval;
    public int[] lineMargin = new int[4];
    public boolean destroyed;

    public PassengerRouteManager(Context context, AMap map, RouteOverlayOptions options, AMapPrivacyStatusListener listener) {
        this.map = map;
        this.options = options;
        this.startMarker = map.addMarker(new MarkerOptions().visible(false));
        this.endMarker = map.addMarker(new MarkerOptions().visible(false));
        this.carMarker = map.addMarker(new MarkerOptions().visible(false));
        startMarker.setTitle("start");
        endMarker.setTitle("end");
        carMarker.setTitle("car");
    }

    public void setViewMode(int mode) { viewMode = mode; }

    public void setPassengerOverlayRouteCallback(PassengerRouteCallback callback) { this.callback = callback; }

    public LatLng getStartPoint() { return startMarker.getPosition(); }

    public LatLng getEndPoint() { return endMarker.getPosition(); }

    public Marker getCarMarker() { return carMarker; }

    public Marker getStartPointMarker() { return startMarker; }

    public Marker getEndPointMarker() { return endMarker; }

    public void setOrderProperty(OrderProperty property, LatLng start, LatLng end, BitmapDescriptor passengerIcon,
                                 BitmapDescriptor driverIcon) throws AMapException {
        if (property == null) {
            throw new AMapException("no order property");
        }
        orderProperty = property;
        setStartPosition(start);
        setEndPosition(end);
    }

    public void setStartPosition(LatLng position) throws AMapException {
        place(startMarker, position);
    }

    public void setEndPosition(LatLng position) throws AMapException {
        place(endMarker, position);
    }

    private static void place(Marker marker, LatLng position) throws AMapException {
        if (position == null) {
            throw new AMapException("no position");
        }
        marker.setPosition(position);
        marker.setVisible(true);
    }

    public void setOrderState(int state) { orderState = state; }

    public int getOrderState() { return orderState; }

    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        lineMargin = new int[] {left, right, top, bottom};
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        for (Marker marker : new Marker[] {startMarker, endMarker, carMarker}) {
            if (marker.getPosition() != null && marker.isVisible()) {
                builder.include(marker.getPosition());
                any = true;
            }
        }
        if (any) {
            map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), lineMargin[0], lineMargin[1], lineMargin[2], lineMargin[3]));
        }
    }

    public void setAutoZoomToSpanEnable(boolean enable) { autoZoomToSpan = enable; }

    public void setAutoZoomToSpanInterval(int seconds) { autoZoomToSpanInterval = seconds; }

    public void destroy() {
        destroyed = true;
        startMarker.remove();
        endMarker.remove();
        carMarker.remove();
    }
}
