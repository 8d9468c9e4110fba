/*
 * Launches the whole app to its main map activity, opens a navi page context, and calls the
 * "diynavi" module through Ajx invoke. Each test checks what a call changes: the navi view, the
 * map camera and traffic layer, the route manager inside NaviEngine, or the messages posted to
 * scripts. setUp takes the map host from ServiceLocator after launch, so naviView and map are the
 * objects the running app created. AppLauncher.reset clears that state between tests.
 */
package com.valdevia.business.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.KeyValueStore3;
import unnamed.MapProvider;
import unnamed.NaviEngine;
import unnamed.ServiceLocator;

/** diynavi as the page script calls it, on the map host the running app created. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDiyNaviTest {
    private NewMapActivity activity;
    private AjxContext page;
    private SCTXNaviView naviView;
    private AMap map;

    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
        // Permissions are granted before launch; get() returns the launched NewMapActivity.
        activity = AppLauncher.launch().get();
        page = new AjxContext(activity, "path://amap_bundle_driver/src/navi.page.js");
        MapProvider host = ServiceLocator.getService(MapProvider.class);
        naviView = host.getNaviViewHolder().getNaviView();
        map = host.getMap();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    private Object call(String method, Object... args) {
        // Forwards the varargs as the method arguments and returns whatever invoke returns;
        // getTrafficStatus relies on this.
        return Ajx.getInstance().invoke(page, "diynavi", method, args);
    }

    private DriverRouteManager engine() {
        // Tests read and assert the public fields of this route manager directly.
        return NaviEngine.getInstance().getNaviManager().routeManager;
    }

    private String lastMessage() {
        // Joins channel and body with a space, for example "sctxDiyNavi
        // {\"action\":\"reCalculateNaviRoute\"}".
        String[] message = Ajx.getInstance().postedMessages.get(Ajx.getInstance().postedMessages.size() - 1);
        return message[0] + " " + message[1];
    }

    @Test
    public void theMapHostShowsItsNaviViewInTheMainActivity() {
        assertSame(activity.findViewById(com.autonavi.minimap.common.R.id.sctx_view), naviView.getParent());
        assertSame(map, activity.getMap());
        // The camera starts at zoom 12, which is the base of the zoom steps in the next tests.
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void previewStopContinueAnchorAndTrafficChangeTheNaviView() {
        JsFunctionCallback events = new JsFunctionCallback();
        // The listener receives each event as a JSON string, and lastArgs()[0] holds the most
        // recent one.
        call("setNaviEventListener", events);

        call("previewNavi");
        assertTrue(engine().previewMode);
        assertEquals(2, naviView.getNaviShowMode());
        assertEquals("{\"event\":\"naviViewShowMode\",\"value\":2}", events.lastArgs()[0]);
        call("stopPreviewNavi");
        assertFalse(engine().previewMode);
        assertEquals(1, naviView.getNaviShowMode());
        // continueNavi after a preview must return the view to show mode 1, just as
        // stopPreviewNavi does.
        call("previewNavi");
        call("continueNavi");
        assertEquals(1, naviView.getNaviShowMode());

        // Anchor values arrive as strings; y "0.7" becomes pointToCenterY 0.7.
        call("setScreenAnchor", "{\"x\":\"0.5\",\"y\":\"0.7\"}");
        assertEquals(0.7f, naviView.getSCTXNaviViewOptions().pointToCenterY, 0f);

        // isOpen 0 turns off both the map's traffic layer and the navi view's traffic line.
        call("setTrafficStatus", "{\"isOpen\":0}");
        assertFalse(map.isTrafficEnabled());
        assertFalse(naviView.getSCTXNaviViewOptions().drawTrafficLine);
        assertEquals(0, call("getTrafficStatus"));
        // Malformed JSON must not throw out of the call, and it leaves the status at 0.
        call("setTrafficStatus", "{isOpen");
        assertEquals(0, call("getTrafficStatus"));
    }

    @Test
    public void zoomStepsTheCameraWithinItsLimits() {
        // Each call with isOpen 1 moves one level: 12 becomes 13, then two steps out give 11.
        call("zoomInNavi", "{\"isOpen\":1}");
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        call("zoomOutNavi", "{\"isOpen\":1}");
        call("zoomOutNavi", "{\"isOpen\":1}");
        assertEquals(11f, map.getCameraPosition().zoom, 0f);
        // At a limit one step goes back in; a step never passes the limit.
        call("zoomInNavi", "{\"isOpen\":9}");
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        call("zoomOutNavi", "{\"isOpen\":1}");
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        call("zoomOutNavi", "{\"isOpen\":12}");
        call("zoomInNavi", "{\"isOpen\":1}");
        assertEquals(9f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void refreshIntersectionParallelRoadAndData() {
        JsFunctionCallback data = new JsFunctionCallback();
        call("setNaviDataCallback", data);
        // Remaining distance 60000 and time 900 reach the data callback as one JSON object.
        engine().updateNaviInfo(60000, 900);
        assertEquals("{\"remainDistance\":60000,\"remainTime\":900}", data.lastArgs()[0]);

        // No cloud config: the map host recalculates, status from the remaining distance.
        IAMapNaviService service = SCTXServiceManager.getService(IAMapNaviService.class);
        // Cleared so that index 0 is this refresh's entry.
        service.recalculations.clear();
        call("refreshNavi");
        // The expected 10 follows from the 60000 distance set above; changing that distance can
        // change the value.
        assertEquals(10, (int) service.recalculations.get(0));
        assertEquals("sctxDiyNavi {\"action\":\"reCalculateNaviRoute\"}", lastMessage());
        // routeRecalUseSCTX (default 1) in the cloud config: the navi route manager recalculates.
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_nativeDepend", "{}");
        call("refreshNavi");
        assertEquals(1, engine().recalculations);

        call("selectRouteIntersection", "{\"index\":1}");
        // The intersection argument is stored as the raw string given.
        assertEquals("{\"index\":1}", engine().selectedIntersection);
        call("switchParallelRoad", "{\"type\":\"1\"}");
        // The type string "1" becomes the int 1, and the posted notify message carries the request
        // fields plus its action.
        assertEquals(1, engine().parallelRoadType);
        assertEquals("sctxDiyNavi {\"type\":\"1\",\"action\":\"notifyParallelRoad\"}", lastMessage());
        // Has no assertion; the test only needs this call not to throw.
        call("setMenuClick");
    }
}
