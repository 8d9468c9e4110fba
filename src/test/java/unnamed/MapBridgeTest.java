/*
 * Drives the map bridge on the launched activity's map. Gestures and overlay clicks reach
 * listeners as JSON events, point overlays join a group whose mode tracks its members, heat-map
 * layers come and go by index, and the camera moves on request. The second test fires a
 * camera-finish callback with no earlier camera change and passes as long as nothing throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map bridge on the running app's navi map: events to the page script, overlays, camera. */
@RunWith(RobolectricTestRunner.class)
public class MapBridgeTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void tapReachesScriptAndOverlaysComeAndGo() throws Exception {
        AppLauncher.grantStartPermissions();
        NewMapActivity activity = AppLauncher.launch().get();
        MapBridge bridge = MapBridge.getInstance();
        AMap map = bridge.getAMap();
        // The bridge must hand out the same map object the activity shows.
        assertSame(activity.getMap(), map);

        JsFunctionCallback onTap = new JsFunctionCallback();
        bridge.addListener("onSingleTapUp", onTap);
        map.gestureListener.onSingleTap(120f, 340f);
        // The callback's first argument is a JSON string holding eventName and params.
        JSONObject event = new JSONObject((String) onTap.lastArgs()[0]);
        assertEquals("onSingleTapUp", event.getString("eventName"));
        assertEquals(340, event.getJSONObject("params").getInt("y"));

        int markersBefore = map.markers.size();
        // Creates an empty group; the point added next is put in it with setOverlayIds.
        int group = bridge.findIndex("{}");
        int point = bridge.addOverlay("{\"lat\":31.23,\"lon\":121.47,\"weight\":5}");
        bridge.setOverlayIds(group, new int[] {point});
        // With one point in it the group's mode is 1, and it drops to 0 once that point is
        // removed.
        assertEquals(1, bridge.getOverlayMode(group));
        Marker marker = map.markers.get(map.markers.size() - 1);
        assertEquals(121.47, marker.getPosition().longitude, 1e-9);
        // Text that is not JSON gives -1 instead of an overlay index.
        assertEquals(-1, bridge.addOverlay("not json"));
        JsFunctionCallback onPoint = new JsFunctionCallback();
        bridge.addListener("onPointOverlayClick", onPoint);
        assertTrue(map.clickMarker(marker));
        assertEquals("onPointOverlayClick", new JSONObject((String) onPoint.lastArgs()[0]).getString("eventName"));
        // Besides the script event, the click reaches the view-event listener as "value|" followed
        // by the point's index.
        assertEquals("value|" + point, ((AjxViewEvents) ServiceLocator.getService(ViewEventListener.class)).received.get(0));
        bridge.removeMarker(point);
        assertEquals(markersBefore, map.markers.size());
        assertEquals(0, bridge.getOverlayMode(group));

        // A tag holding a list of weighted point lists draws one heat-map layer, here with
        // intensity 7.
        int heat = bridge.findOverlayIndexByTag("[{\"weight\":7,\"point_list\":[{\"latitude\":31.2,\"longitude\":121.4}]}]");
        assertEquals(1, map.heatMapLayers.size());
        assertEquals(7, map.heatMapLayers.get(0).options.weightedData.get(0).intensity, 0);
        bridge.removeOverlayAt(heat);
        assertTrue(map.heatMapLayers.isEmpty());

        bridge.moveCamera(30.5, 114.3);
        assertEquals(114.3, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void aCameraFinishWithNoChangeBeforeItDoesNotCrash() {
        AppLauncher.grantStartPermissions();
        AppLauncher.launch();
        AMap map = MapBridge.getInstance().getAMap();

        map.cameraChangeListener.onCameraChangeFinish(new CameraPosition(new LatLng(30.5, 114.3), 12, 0, 0));
    }
}
