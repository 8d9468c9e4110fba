/*
 * Launches the app, records tracking events, starts location and delivers a fix at 39.90, 116.40,
 * then drives WalkNaviController with the WALK data and a script callback. The test checks the
 * drawn route, markers, camera and tracked event, then the start, stop and destroy sequence.
 * Results show in two places: the actions posted on the "walkNavi" channel and the type codes
 * passed to the script callback. tearDown destroys the navi because the controller is a shared
 * instance that would otherwise carry into the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.AppLauncher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Walk navigation to the pickup as the order page's script starts it, on the running app's map. */
@RunWith(RobolectricTestRunner.class)
public class WalkNaviControllerTest {
    /**
     * Points use lat and lng keys; the padding gives only top.
     */
    private static final String WALK = "{\"orderId\":\"o7\",\"startPoint\":{\"lat\":39.95,\"lng\":116.40},"
            + "\"endPoint\":{\"lat\":39.98,\"lng\":116.41},\"mapPadding\":{\"top\":100}}";
    private final List<String> tracked = new ArrayList<>();
    private final JsFunctionCallback script = new JsFunctionCallback();
    private final List<Integer> types = new ArrayList<>();
    private AMap map;

    @Before
    public void setUp() {
        // Keeps each tracked event's first argument, the event name.
        ServiceLocator.registerInstance(WebTrackService.class, (WebTrackService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebTrackService.class}, (p, m, args) -> tracked.add((String) args[0])));
        AppLauncher.grantStartPermissions();
        AppLauncher.launch();
        map = ServiceLocator.getService(MapProvider.class).getMap();
        ServiceLocator.getService(LocationService2.class).startLocation();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix is delivered through the main looper, so idling lets the location
        // service receive it before a test starts.
        shadowOf(manager).simulateLocation(location(39.90, 116.40));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        WalkNaviController.getInstance().destroyNavi();
        AppLauncher.reset();
    }

    private static AMapLocation location(double lat, double lon) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Lists the action of every "walkNavi" message, in the order they were posted.
     */
    private List<String> walkEvents() throws Exception {
        List<String> events = new ArrayList<>();
        for (String[] message : Ajx.getInstance().postedMessages) {
            if (message[0].equals("walkNavi")) {
                events.add(new JSONObject(message[1]).getString("action"));
            }
        }
        return events;
    }

    /**
     * Rebuilds the type list from every callback so far, so a second call returns the full
     * sequence.
     */
    private void collectTypes() throws Exception {
        types.clear();
        for (Object[] args : script.calls) {
            types.add(new JSONObject((String) args[0]).getInt("type"));
        }
    }

    @Test
    public void aWalkRouteIsDrawnThenNaviStartsStopsAndEnds() throws Exception {
        ServiceLocator.getService(LocationService3.class).setExtraGpsLocation(location(39.90, 116.40));
        WalkNaviController walk = WalkNaviController.getInstance();
        walk.initWalkNavi(WALK, script);
        shadowOf(Looper.getMainLooper()).idle();

        collectTypes();
        // The first callback reports type 4 once the route is calculated.
        assertEquals(4, (int) types.get(0));
        assertEquals(1, map.polylines.size());
        List<LatLng> route = map.polylines.get(0).getPoints();
        // The second route point sits at the start point's latitude, 39.95.
        assertEquals(39.95, route.get(1).latitude, 1e-9);
        assertEquals(3, map.markers.size());
        // Only top padding: the route is framed lower on the screen, not moved sideways.
        assertEquals(116.40, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals("[sctxCalculateRouteSucc]", tracked.toString());

        walk.startNavi();
        assertTrue(walk.isNaviStarted());
        walk.stopNavi();
        assertFalse(walk.isNaviStarted());
        walk.destroyNavi();
        assertTrue(map.polylines.isEmpty());
        assertEquals("[onCalculateRouteSuccess, startNavi, stopNavi, cleanWalkHandle]", walkEvents().toString());
        collectTypes();
        // Each callback's type in order: 4 for the route, 3 for the start, then 9 three times.
        assertEquals("[4, 3, 9, 9, 9]", types.toString());
    }

    @Test
    public void badWalkDataPlansNothing() throws Exception {
        // Cut-off JSON: no callback reaches the script and no line is drawn.
        WalkNaviController.getInstance().initWalkNavi("{\"startPoint\":", script);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(script.calls.isEmpty());
        assertTrue(map.polylines.isEmpty());
    }
}
