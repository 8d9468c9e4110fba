// Stand-in for the navigation SDK's RouteOverLay (a renderer): the route as one line on the map once
// added; keeps its options, switches, transparency and the part already walked.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    public Polyline line;
    public RouteOverlayOptions options;
    public boolean lightsVisible = true;
    public boolean startMarkerShown = true;
    public boolean endMarkerShown = true;
    public boolean routeStartShown = true;
    public boolean routeEndShown = true;
    public boolean arrowOnRoute = true;
    public int zIndex;
    public float transparency = 1f;
    public AMapNaviLocation lastLocation;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setLightsVisible(boolean visible) {
        lightsVisible = visible;
    }

    public void showStartMarker(boolean show) {
        startMarkerShown = show;
    }

    public void showEndMarker(boolean show) {
        endMarkerShown = show;
    }

    public void showRouteStart(boolean show) {
        routeStartShown = show;
    }

    public void showRouteEnd(boolean show) {
        routeEndShown = show;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setArrowOnRoute(boolean arrow) {
        arrowOnRoute = arrow;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.options = options;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    /**
     * Only a plain line at the set z-index is drawn here. The textures, transparency, start and
     * end markers and lights stored above are kept but never drawn, whereas the SDK's overlay
     * draws them.
     */
    public void addToMap() {
        removeFromMap();
        PolylineOptions options = new PolylineOptions().zIndex(zIndex);
        for (NaviLatLng point : path.getCoordList()) {
            options.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        line = map.addPolyline(options);
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    /**
     * Here this only records the location and the drawn line stays unchanged. The SDK's overlay
     * restyles the part of the route already passed.
     */
    public void updatePolyline(AMapNaviLocation location) {
        lastLocation = location;
    }

    public void destroy() {
        removeFromMap();
    }

    private void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
    }
}
