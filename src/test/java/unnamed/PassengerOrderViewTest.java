/*
 * Builds a passenger order view on the launched activity's map with order-state monitoring
 * switched on in remote config. The test steps the order through statuses and checks the route
 * manager's state, the messages posted to the page, a moved pickup marker and one reverse-flow
 * report when a status goes down. A final status ends the order and removes its state listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.PassengerRouteManager;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A passenger's order on the running app's main map: phases, positions, and a status going backwards. */
@RunWith(RobolectricTestRunner.class)
public class PassengerOrderViewTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    /**
     * Collects the payloads of posted messages whose name matches, in posting order.
     */
    private static List<String> posted(String name) {
        List<String> values = new ArrayList<>();
        for (String[] message : Ajx.getInstance().postedMessages) {
            if (name.equals(message[0])) {
                values.add(message[1]);
            }
        }
        return values;
    }

    @Test
    public void phasesPositionsAndAReversedStatusReported() throws Exception {
        AppLauncher.grantStartPermissions();
        NewMapActivity activity = AppLauncher.launch().get();
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config")
                .putString("ajx_cloud_nativeDepend", "{\"orderStateMonitorSwitch\":{\"enabled\":true}}");
        AMap map = activity.getMap();
        PassengerOrderView view = new PassengerOrderView(new AjxContext(activity, "path://amap_bundle_driver/src/order.page.js"), map,
                "{\"orderId\":\"o-1\",\"orderType\":1,\"pickUpPos\":{\"lat\":39.90,\"lon\":116.40},\"endPos\":{\"lat\":39.99,\"lon\":116.50}}");
        PassengerRouteManager route = view.routeManager;
        assertEquals(39.90, route.getStartPointMarker().getPosition().latitude, 1e-9);

        // 35000 then 55000 bring the route to state 2; the messages at indexes 1 and 2 are
        // onPickup and onWaiting.
        view.setOrderStatus(35000);
        view.setOrderStatus(55000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, route.getOrderState());
        assertTrue(posted("sdkSetOrderState").get(1).contains("onPickup"));
        assertTrue(posted("sdkSetOrderState").get(2).contains("onWaiting"));

        view.updatePositions("o-1", "{\"pickUpPos\":{\"lat\":39.91,\"lon\":116.41}}");
        assertEquals(new LatLng(39.91, 116.41), route.getStartPointMarker().getPosition());

        // 55000 to 45000 is reported once as orderStateReverseFlow; the later drop to 35000 adds
        // no second initOrder report.
        view.setOrderStatus(45000);
        view.setOrderStatus(35000);
        List<String> reports = posted("initOrder");
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("orderStateReverseFlow", report.getString("action"));
        assertEquals(45000, report.getInt("orderState"));
        assertEquals(55000, report.getInt("preOrderState"));

        // 75000 sets route state 4 and removes the order's state listener.
        view.setOrderStatus(75000);
        assertEquals(4, route.getOrderState());
        assertEquals(null, OrderStateListenerManager.getInstance().getListener("o-1"));
    }
}
