/*
 * Lazily builds the single NaviManager against whatever navi view the map provider currently
 * holds. It registers itself as the route manager's callback and a ViewEvents object as the view's
 * listener. Progress from the route manager and mode events from the view are turned into small
 * JSON strings. Progress goes to the data callbacks and events go to the event listeners, each
 * delivered in registration order.
 */
package unnamed;

import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver navigation on the map host's navi view: one NaviManager per navi view, and the page
 * scripts' callbacks that get the navigation's data (progress) and events (view mode, show mode,
 * recalculation).
 */
public class NaviEngine implements DriverRouteManager.DriverRouteCallback {
    private static NaviEngine instance;
    /**
     * One options object is shared by every route manager this class creates, so changes made
     * through the getter apply to the next manager built.
     */
    private final RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
    private final List<JsFunctionCallback> dataCallbacks = new ArrayList<>();
    private final List<JsFunctionCallback> eventListeners = new ArrayList<>();
    private NaviManager naviManager;

    public static synchronized NaviEngine getInstance() {
        if (instance == null) {
            instance = new NaviEngine();
        }
        return instance;
    }

    /**
     * Looked up through ServiceLocator on every call, so a replaced navi view holder is picked up
     * at once.
     */
    public NaviViewHolder getNaviViewHolder() {
        return ServiceLocator.getService(MapProvider.class).getNaviViewHolder();
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    /** Null while the map host has no navi view. */
    public NaviManager getNaviManager() {
        NaviViewHolder holder = getNaviViewHolder();
        if (holder == null) {
            return null;
        }
        // A new route manager is built when none exists or when the holder's navi view is no
        // longer the one the current manager was created on. For example, after the host swaps
        // navi views, the next call rebinds the route callback and view listener to the new view.
        if (naviManager == null || naviManager.routeManager.naviView != holder.getNaviView()) {
            DriverRouteManager routeManager = holder.createRouteManager(AMapAppGlobal.getApplication(), routeOverlayOptions, false);
            routeManager.setDriverRouteCallback(this);
            holder.setListener(new ViewEvents());
            naviManager = new NaviManager(routeManager, holder);
        }
        return naviManager;
    }

    public void addNaviDataCallback(JsFunctionCallback callback) {
        dataCallbacks.add(callback);
    }

    public void removeNaviDataCallback(JsFunctionCallback callback) {
        dataCallbacks.remove(callback);
    }

    public void addNaviEventListener(JsFunctionCallback listener) {
        eventListeners.add(listener);
    }

    public void removeNaviEventListener(JsFunctionCallback listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void onNaviInfoUpdate(int remainDistance, int remainTime) {
        // For example, 1200 and 300 are sent as {"remainDistance":1200,"remainTime":300}.
        send(dataCallbacks, json("remainDistance", remainDistance, "remainTime", remainTime));
    }

    @Override
    public void onRouteRecalculated(int recalculations) {
        sendEvent("routeRecalculated", recalculations);
    }

    private void sendEvent(String event, int value) {
        // Events share one shape: for example, a second recalculation is sent as
        // {"event":"routeRecalculated","value":2}.
        send(eventListeners, json("event", event, "value", value));
    }

    private static String json(String key1, Object value1, String key2, Object value2) {
        JSONObject object = new JSONObject();
        try {
            object.put(key1, value1);
            object.put(key2, value2);
        } catch (JSONException e) {
            // On failure the error is logged and whatever was already put is still serialized and
            // sent.
            ErrorLogger.log(e);
        }
        return object.toString();
    }

    private static void send(List<JsFunctionCallback> callbacks, String json) {
        // Iterates over a copy, so a callback that removes itself, or another callback, during
        // delivery does not break the loop.
        for (JsFunctionCallback callback : new ArrayList<>(callbacks)) {
            callback.callback(json);
        }
    }

    /** The navi view's mode changes, as events to the scripts. */
    private class ViewEvents implements NaviViewListener {
        @Override
        public void onSCTXNaviViewLoaded() {
        }

        @Override
        public void onViewModeChange(int oldMode, int newMode) {
            sendEvent("viewModeChange", newMode);
        }

        @Override
        public void onNaviSettingClick() {
        }

        @Override
        public boolean onNaviBackClick() {
            return false;
        }

        @Override
        public void onNaviViewShowMode(int naviMode) {
            sendEvent("naviViewShowMode", naviMode);
        }

        @Override
        public void onAngleModeChanged(NaviViewOptions.AngleMode angleMode) {
        }

        @Override
        public void onMapModeChanged(NaviViewOptions.MapMode mapMode) {
        }

        @Override
        public void onOverviewButtonClick() {
        }
    }
}
