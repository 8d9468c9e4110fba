/*
 * Contract between page scripts and the map. Marker arrays and route parameters arrive as strings
 * together with the script's context, and one variant takes a RouteCallback. The controller also
 * names the activity it draws on and decides which incoming URIs it takes.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.amap.api.maps.AMap;
import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * Draws a page script's markers and routes on the main activity's map.
 */
public interface OverlayController {
    void drawMarkers(String markerArray, IAjxContext context, AMap aMap);

    void showRoute(String param, IAjxContext context);

    void showRouteWithCallback(String param, IAjxContext context, AMap map, RouteCallback routeCallback);

    void refreshRoutes();

    Class<?> getActivityClass();

    String getActivityName();

    PageContext getLayerConfig();

    boolean shouldHandleUri(Uri uri, Activity activity);
}
