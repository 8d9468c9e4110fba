/*
 * Declares the operations a map bridge offers: styling, layers and theme, camera and zoom,
 * navigation, route drawing and strategy, POI search, and setters that register JsFunctionCallback
 * handlers for clicks, loading, location, navigation, routes, traffic, camera changes and
 * gestures. Only isMapReady and getCurrentMapState return a value; every other method returns
 * void.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.Callback;

import java.util.List;

import org.json.JSONObject;

public interface MapJsBridge2 {
    void setMapStyle(String style);
    void clearOverlays();
    void setTrafficEnabled(boolean enabled);
    void moveToLocation(LatLng center);
    void setMapTheme(String name);
    boolean isMapReady();
    void onComplete();
    void setLayerVisibility(int layer);
    void setMapClickCallback(JsFunctionCallback cb);
    void zoomOut();
    void zoomIn();
    void setMapLoadCallback(JsFunctionCallback cb);

    void setLocationCallback(JsFunctionCallback cb);

    void startNavigation();
    void stopNavigation();
    void setNavigationCallback(JsFunctionCallback cb);
    void setVehicleType(String type);

    /**
     * Returns nothing, so the callback is the only parameter through which queried data can be
     * passed back.
     */
    void queryMapData(int dataType, JsFunctionCallback callback);
    void drawRoute(List<LatLng> routePoints, JSONObject computeRouteAPI, boolean isMax, String drawType);
    void setRouteParam(String key, String value);
    void setRouteCallback(JsFunctionCallback cb);
    void switchParallelRoad(int index);
    void setRouteStrategy(int strategy);

    void setMapPadding(int left, int top, int right, int bottom);
    void setCompassEnabled(boolean enable);
    void setZoomLevel(int level);
    void rotateToNorth();
    void setUserId(String id);
    String getCurrentMapState();
    void setScaleEnabled(boolean enable);

    void setPoiFilter(String type);
    void setTrafficCallback(JsFunctionCallback cb);
    void requestPoiSearch(String json, JsFunctionCallback cb);

    void setAnimationDuration(long duration);
    void resetCamera();
    void setCameraChangeCallback(JsFunctionCallback cb);

void setMarkerOffset(String config, double offset);
/**
 * Unlike the other registration methods, this one takes a Callback besides the JsFunctionCallback,
 * plus an event name and recardId.
 */
void registerEventListener(String event, JsFunctionCallback cb, Callback callback, String recardId);

    void setGestureCallback(JsFunctionCallback cb);

    void setMapMode(int mode);

}
