/*
 * Checks what RouteOverlayController puts on the launched app's main map: markers from
 * drawMarkers, lines and markers from showRoute, the camera framing, and the clearing done by
 * refreshRoutes. Each test launches the app in setUp and builds a page context for the order page
 * script that the calls receive. tearDown resets the launcher so one test's map does not carry
 * into the next. Route searches and posted work run on the Robolectric main looper, so tests
 * advance it with idle before they assert on results that arrive later.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Route preview on the running app's main map, as the map page's script asks for it. */
@RunWith(RobolectricTestRunner.class)
public class RouteOverlayControllerTest {
    /**
     * JUnit makes a new test instance for each test method, so every test starts with a fresh
     * controller.
     */
    private final RouteOverlayController overlays = new RouteOverlayController();
    private AjxContext page;
    private AMap map;

    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
        NewMapActivity activity = AppLauncher.launch().get();
        page = new AjxContext(activity, "path://amap_bundle_driver/src/order.page.js");
        // The map's markers and polylines lists are read directly by the assertions below.
        map = activity.getMap();
    }

    @After
    public void tearDown() {
        // Undoes the launch so the next test's setUp starts the app again from nothing.
        AppLauncher.reset();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due in that window.
     * Without it, delayed work such as a searched route would not have run when the assertions
     * read the map.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds one JSON member; point("endPos", 39.98, 116.30, "") gives
     * "endPos":{"lat":39.98,"lon":116.3,"bubbleText":""}, since a double prints without trailing
     * zeros. The text is not escaped, so it must hold no quote.
     */
    private static String point(String key, double lat, double lon, String text) {
        return "\"" + key + "\":{\"lat\":" + lat + ",\"lon\":" + lon + ",\"bubbleText\":\"" + text + "\"}";
    }

    @Test
    public void labelMarkersAreAddedFramedAndRemovedById() {
        // Three markers are given, but the third has latitude 0 and is not drawn, which leaves
        // two. The camera centres between the other two: (39.90 + 39.95) / 2 = 39.925 and (116.40
        // + 116.50) / 2 = 116.45.
        overlays.drawMarkers("{\"data\":[{\"id\":1,\"lat\":39.90,\"lon\":116.40,\"text\":\"Pickup\",\"textColor\":\"#FF0000\"},"
                + "{\"id\":2,\"lat\":39.95,\"lon\":116.50,\"text\":\"Drop\",\"textColor\":\"#000000\"},"
                + "{\"id\":3,\"lat\":0,\"lon\":116.5,\"text\":\"no place\",\"textColor\":\"#000000\"}]}", page, map);
        assertEquals(2, map.markers.size());
        LatLng center = map.getCameraPosition().target;
        assertEquals(39.925, center.latitude, 0.01);
        assertEquals(116.45, center.longitude, 0.01);

        // With state 2, the marker listed by id is taken off, so two markers less id 1 leaves one.
        overlays.drawMarkers("{\"state\":2,\"needFocus\":0,\"data\":[{\"id\":1,\"lat\":39.90,\"lon\":116.40}]}", page, map);
        assertEquals(1, map.markers.size());
    }

    @Test
    public void aRouteIsSearchedDrawnWithItsMarkersAndRefreshCancelsIt() {
        // The route search switch on: a route that needs its line is searched between its points.
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_nativeDepend",
                "{\"verifyConfig\":\"{\\\"leak_routeSearch_sw_2\\\":1}\"}");
        // Here the way point's lat and lon arrive as strings, not numbers, and must still be read.
        overlays.showRoute("{\"isNeedLine\":\"1\"," + point("pickUpPos", 39.90, 116.40, "") + ","
                + point("endPos", 39.98, 116.30, "") + ",\"routeWayPos\":[{\"lat\":\"39.94\",\"lon\":\"116.35\"}]}", page);
        // The search result is posted, so it only lands after the looper is advanced.
        idle(10);
        assertEquals(1, map.polylines.size());
        Polyline line = map.polylines.get(0);
        // The line runs pickup, way point, end, so the middle point carries the way point's
        // longitude 116.35.
        assertEquals(3, line.getPoints().size());
        assertEquals(116.35, line.getPoints().get(1).longitude, 1e-9);
        assertEquals(3, map.markers.size());

        idle(10);
        // A single call clears both the route lines and their markers.
        overlays.refreshRoutes();
        assertTrue(map.polylines.isEmpty());
        assertTrue(map.markers.isEmpty());
    }

    @Test
    public void aRouteWithItsOwnPathIsDrawnOnTheMainMap() {
        // No search switch is set here, so the line comes from the routePath given in the data.
        overlays.showRoute("{\"type\":1," + point("pickUpPos", 39.90, 116.40, "Pickup") + ","
                + point("endPos", 39.98, 116.30, "Drop") + ",\"routePath\":[{\"lat\":39.90,\"lon\":116.40},"
                + "{\"lat\":39.95,\"lon\":116.36},{\"lat\":39.98,\"lon\":116.30}]}", page);
        idle(300);
        assertEquals(3, map.polylines.get(0).getPoints().size());
        assertEquals(2, map.markers.size());
        // The camera frames the route: the middle of pickup 39.90 and end 39.98 is 39.94.
        assertEquals(39.94, map.getCameraPosition().target.latitude, 0.01);
    }

    @Test
    public void severalRoutesEachGetTheirLine() {
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_nativeDepend",
                "{\"verifyConfig\":\"{\\\"leak_routeSearch_sw_2\\\":1}\"}");
        // Two pickups and two ends, shared by both showRoute calls below.
        String ends = "\"pickUpPosList\":[{\"lat\":39.90,\"lon\":116.40},{\"lat\":39.80,\"lon\":116.20}],"
                + "\"endPosList\":[{\"lat\":39.98,\"lon\":116.30},{\"lat\":39.85,\"lon\":116.25}],\"viaPosList\":[]";
        overlays.showRoute("{\"versionCode\":\"1\",\"type\":1," + ends + ",\"routePathList\":["
                + "{\"pathType\":\"2\",\"routePath\":[{\"lat\":39.90,\"lon\":116.40},{\"lat\":39.98,\"lon\":116.30}]},"
                + "{\"pathType\":\"3\",\"routePath\":[{\"lat\":39.80,\"lon\":116.20},{\"lat\":39.85,\"lon\":116.25}]}]}", page);
        // Routes with their own paths are drawn at once, with no idle: one line each, and a pickup
        // and an end marker each, so 4 markers.
        assertEquals(2, map.polylines.size());
        assertEquals(4, map.markers.size());

        // Without their own paths, each route that needs its line is searched (one request time).
        idle(10);
        overlays.showRoute("{\"versionCode\":\"1\",\"isNeedLine\":\"1\"," + ends
                + ",\"routePathList\":[{\"routePath\":[]},{\"routePath\":[]}]}", page);
        idle(10);
        // The two searched lines are added to the two drawn before, because the earlier lines were
        // not cleared, so the total is 4.
        assertEquals(4, map.polylines.size());
    }

    @Test
    public void aRouteListWithoutViaPointsIsDrawn() {
        // No viaPosList key at all; a missing list must not stop the route being drawn.
        overlays.showRoute("{\"versionCode\":\"1\",\"type\":1,\"pickUpPosList\":[{\"lat\":39.90,\"lon\":116.40}],"
                + "\"endPosList\":[{\"lat\":39.98,\"lon\":116.30}],\"routePathList\":[{\"routePath\":"
                + "[{\"lat\":39.90,\"lon\":116.40},{\"lat\":39.98,\"lon\":116.30}]}]}", page);
        assertEquals(1, map.polylines.size());
        assertEquals(2, map.markers.size());
    }

    @Test
    public void badJsonDrawsNothing() {
        // Both calls get cut-off JSON; the idle gives any delayed work time to run, so the empty
        // map shows nothing was drawn later either.
        overlays.showRoute("{pickUpPos", page);
        overlays.drawMarkers("[", page, map);
        idle(300);
        assertTrue(map.markers.isEmpty());
        assertTrue(map.polylines.isEmpty());
    }
}
