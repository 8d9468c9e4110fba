/*
 * Runs walking navigation on a map page. initWalkNavi parses the route JSON, gets the navigation
 * service and the map, then asks the service for a walking route. The service then calls back into
 * the listener methods, which draw the route and markers, start guidance, and pass progress, voice
 * text, GPS and arrival events to the page. The page gets them as numbered JSON messages on the JS
 * callback and as "walkNavi" bridge events. All state lives in one singleton plus a static map and
 * view holder, so initWalkNavi must run before any other entry point.
 */
package unnamed;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import com.autonavi.utils.os.UiExecutor;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 步行导航的控制器类，负责处理地图页面中步行导航的相关逻辑
 */
public class WalkNaviController extends Observable implements AMapNaviListener,
        AMap.OnMapTouchListener {
    /**
     * Set by initNaviService, and this controller stays registered as its listener until
     * destroyNavi removes it.
     */
    public IAMapNaviService naviService;

    /**
     * Receives every sendToJs message; it is set before the route is requested so that a failure
     * during calculateRoute can still reach the page.
     */
    public JsFunctionCallback jsCallback;

    /** 步行导航数据 */
    public WalkRouteData walkRouteData;

    /** 起点位置 */
    public LatLng startLatLng;

    /** 终点位置 */
    public LatLng endLatLng;

    /**
     * True from startNavi until stopNavi or destroyNavi; onGetNavigationText forwards voice text
     * only while it is true.
     */
    public boolean naviStarted;
    /**
     * Read from the stored "playsound" key with default "1"; the value "3" stops voice text from
     * being forwarded.
     */
    public String playSoundSetting;

    /**
     * drawRoute turns this into route transparency 1.0 when true and 0.0 when false;
     * showRouteAndMarkers sets it and arrival clears it.
     */
    public boolean routeHighlighted = false;

    /**
     * Owned here and cleared by removeMarkers so that addMarkers never stacks duplicates.
     */
    public Marker startMarker;

    public Marker endMarker;

    /**
     * Created by ensureLocationOverlay; startNavi, centerMapOnUser and onTouch use it without a
     * null check, so it must exist before they run.
     */
    public LocationOverlay locationOverlay;

    /**
     * Built once by drawRoute and reused for later paths until destroyNavi frees it.
     */
    public RouteOverLay routeOverlay;

    /** 当前位置信息 */
    public NaviLatLng currentLocation;

    /** 高德地图实例 */
    public static AMap aMap;

    /**
     * Supplies the view size that centerMapOnUser uses for the map centre; set in initNaviService.
     */
    public static NaviViewHolder naviViewHolder;

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, and class
     * initialisation runs only once.
     */
    public static class InstanceHolder {
        public static final WalkNaviController INSTANCE = new WalkNaviController();

        public static WalkNaviController getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Every caller shares this one controller and all of its mutable fields.
     */
    public static WalkNaviController getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化步行导航
     */
    public void initWalkNavi(String naviData, JsFunctionCallback callback) {
        // The service comes first because calculateRoute calls naviService, and the callback is
        // set next because calculateRoute's failure path sends through it.
        initNaviService();
        this.jsCallback = callback;
        calculateRoute(naviData);
        loadPlaySoundSetting();
    }

    /**
     * 继续步行导航
     */
    public void continueWalkNavi() {
        // Recentres on the user and reports "not operating", then tells the bridge that guidance
        // resumed.
        centerMapOnUser();

        JSONObject map = new JSONObject();
        try {
            map.put("action", "continueWalkNavi");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
    }

    /**
     * 开始步行导航逻辑处理
     */
    public void startNavi() {
        // Set before the service starts, so voice text that arrives right away passes the gate in
        // onGetNavigationText.
        naviStarted = true;
        naviService.startNavi(1);

        centerMapOnUser();
        // This is the overlay's own flag, separate from the controller's routeHighlighted field.
        locationOverlay.routeHighlighted = true;

        // Map touches hide the location marker during guidance; stopNavi and destroyNavi remove
        // this listener again.
        aMap.addOnMapTouchListener(this);
        sendMapMode();

        JSONObject map = new JSONObject();
        try {
            map.put("action", "startNavi");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
    }

    public final void ensureLocationOverlay() {
        // The icon is decoded with the current host's context, so that host must be an Ajx3Page or
        // the cast throws.
        Ajx3Page page = (Ajx3Page) OverlayRegistry.getCurrentHost();
        Bitmap bitmap = IconLoader.loadBitmap(page.getAjxView().getAjxContext(),
                                               walkRouteData.locationIcon);
        // The overlay is built only on the first call; later calls keep the existing one.
        if (locationOverlay == null) {
            locationOverlay = new LocationOverlay(AMapAppGlobal.getApplication(), bitmap);
        }
    }

    /**
     * The bearing points from the current location toward the path's second coordinate (index 1),
     * so the path needs at least two coordinates; the overlay is also given the path's end point.
     */
    public final void updateLocationOverlay(AMapNaviPath naviPath) {
        // Without a known current location, neither the marker nor the end position is updated.
        if (currentLocation != null) {
            float bearing = NaviUtils.calcBearing(currentLocation,
                                                  naviPath.getCoordList().get(1));
            locationOverlay.update(aMap,
                                   new LatLng(currentLocation.getLatitude(),
                                              currentLocation.getLongitude()), bearing);

            NaviLatLng endPoint = naviPath.getEndPoint();
            if (endPoint != null) {
                LatLng target = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                locationOverlay.setEndPosition(target);
            }
        }
    }

    public boolean isNaviStarted() {
        return naviStarted;
    }

    public void clearObservers() {
        deleteObservers();
    }

    /**
     * Removes old markers first so repeated calls replace them instead of adding more.
     */
    public final void addMarkers() {
        Page page = OverlayRegistry.getCurrentHost();
        removeMarkers();

        Ajx3Page host = (Ajx3Page) page;
        Bitmap startBitmap = IconLoader.loadBitmap(host.getAjxView().getAjxContext(),
                                                    walkRouteData.startPoint.icon);

        MarkerOptions markerOptions = new MarkerOptions();
        // Anchors come from the route data as doubles; the start marker's z of 120 draws above the
        // end marker's 100, and both draw above the route's 10.
        markerOptions.anchor((float) walkRouteData.startPoint.anchorX,
                             (float) walkRouteData.startPoint.anchorY)
                     .position(startLatLng)
                     .zIndex(120.f)
                     .icon(BitmapDescriptorFactory.fromBitmap(startBitmap));
        startMarker = aMap.addMarker(markerOptions);

        Bitmap endBitmap = IconLoader.loadBitmap(host.getAjxView().getAjxContext(),
                                                  walkRouteData.endPoint.icon);
        MarkerOptions endMarkerOpt = new MarkerOptions();
        endMarkerOpt.anchor((float) walkRouteData.endPoint.anchorX,
                            (float) walkRouteData.endPoint.anchorY)
                    .position(endLatLng)
                    .zIndex(100.f)
                    .icon(BitmapDescriptorFactory.fromBitmap(endBitmap));

        endMarker = aMap.addMarker(endMarkerOpt);
    }

    /**
     * Wraps data as {type, data, orderId}. The calls in this class use type 1 for progress, 2 for
     * reroute, 3 for touch state, 4 and 5 for route success and failure, 6 for arrival, 7 for GPS,
     * 8 for voice text and 9 for map mode. Any exception, including a missing callback or route
     * data, is reported and not rethrown.
     */
    public final void sendToJs(int type, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("data", data);
            jsonObject.put("orderId", walkRouteData.orderId);

            jsCallback.callback(jsonObject.toString());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void stopNavi() {
        // Guarantees an overlay exists so that the hide call below has something to act on.
        if (locationOverlay == null) {
            ensureLocationOverlay();
        }
        locationOverlay.setVisible(false);

        locationOverlay.routeHighlighted = false;
        aMap.removeOnMapTouchListener(this);

        // Redraws the route and refits the camera to the whole path; naviStarted is cleared only
        // after this step.
        drawRoute();
        naviStarted = false;

        sendMapMode();

        JSONObject map = new JSONObject();
        try {
            map.put("action", "stopNavi");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
    }

    /**
     * The flag is set before drawRoute so that the route is drawn at transparency 1.0.
     */
    public final void showRouteAndMarkers() {
        routeHighlighted = true;
        drawRoute();
        addMarkers();
    }

    public final void loadPlaySoundSetting() {
        KeyValueStore3 store = ServiceLocator.get(KeyValueStore3.class);
        // The "playsound" value is read from the store under the save_map_data type name.
        playSoundSetting = store.get(StorageType.save_map_data.toString()).getString("playsound", "1");
    }

    /**
     * Returns silently if the service, path, location overlay or map is missing, so nothing is
     * drawn before ensureLocationOverlay has run.
     */
    public void drawRoute() {
        if (naviService == null) {
            return;
        }

        final AMapNaviPath path = naviService.getNaviPath();
        if (path == null || locationOverlay == null || aMap == null) {
            return;
        }

        // Options and marker flags are set only when the overlay is first built. Later calls reuse
        // it and swap in the new path; either way it is (re-)added to the map.
        if (routeOverlay == null) {
            Application application = AMapAppGlobal.getApplication();
            routeOverlay = new RouteOverLay(aMap, path, application);

            RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
            Resources resources = application.getResources();
            // Unknown-traffic sections use the walking texture, while very-jammed and
            // already-passed sections both use the grey texture.
            routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(resources,
                                                                               R.drawable.custtexture_walk));

            routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(application.getResources(),
                                                                               R.drawable.sctx_custtexture_grey));
            routeOverlayOptions.setPassFairRoute(BitmapFactory.decodeResource(application.getResources(),
                                                                              R.drawable.sctx_custtexture_grey));

            // The SDK's own lights, markers and arrows are hidden because addMarkers places the
            // start and end markers itself.
            routeOverlay.setLightsVisible(false);
            routeOverlay.showStartMarker(false);
            routeOverlay.showEndMarker(false);
            routeOverlay.showRouteStart(false);
            routeOverlay.showRouteEnd(false);
            routeOverlay.setZindex(10);
            routeOverlay.setArrowOnRoute(false);
            routeOverlay.setRouteOverlayOptions(routeOverlayOptions);
        } else {
            routeOverlay.setAMapNaviPath(path);
        }
        routeOverlay.addToMap();

        // The overlay is re-added on every call before its transparency and the location marker
        // are refreshed.
        routeOverlay.setTransparency(this.routeHighlighted ? 1.0F : 0.0F);
        updateLocationOverlay(path);

        // Fits the camera to the path bounds, with padding passed as left, right, top, bottom in
        // the order newLatLngBoundsRect takes.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(path.getBoundsForPath(),
                                                                            walkRouteData.mapPadding.left,
                                                                            walkRouteData.mapPadding.right,
                                                                            walkRouteData.mapPadding.top,
                                                                            walkRouteData.mapPadding.bottom);

        aMap.moveCamera(cameraUpdate);
    }

    public final void initNaviService() {
        // Registration makes the listener methods below receive route and guidance events from
        // this service.
        naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.addAMapNaviListener(this);

        MapProvider provider = ServiceLocator.get(MapProvider.class);
        naviViewHolder = provider.getNaviViewHolder();
        aMap = provider.getMap();
    }

    /**
     * Parses the route data, records the current, start and end points, and requests a walking
     * route to one target; the result arrives in onCalculateRouteSuccess or
     * onCalculateRouteFailure.
     */
    public final void calculateRoute(String naviData) {
        try {
            walkRouteData = WalkRouteData.parse(naviData);

            // 当前位置
            LocationService2 service2 = ServiceLocator.get(LocationService2.class);
            // If no last location is available, the next line throws, and the general catch sends
            // type 5.
            Location location = service2.getLastLocation(true);
            currentLocation = new NaviLatLng(location.getLatitude(), location.getLongitude());

            startLatLng = new LatLng(walkRouteData.startPoint.lat, walkRouteData.startPoint.lng);
            endLatLng = new LatLng(walkRouteData.endPoint.lat, walkRouteData.endPoint.lng);

            LatLng targetLatLng = startLatLng;//默认的起点
            //routeType 为 65000 时以终点为导航目标
            if (!TextUtils.isEmpty(walkRouteData.routeType)) {
                // For example, "65000" targets the end point and "12" keeps the start; a
                // non-numeric value throws NumberFormatException, which leads to type 5.
                int routeType = Integer.parseInt(walkRouteData.routeType);
                if (65000 == routeType) {
                    targetLatLng = endLatLng;
                }
            }
            final NaviLatLng targetNaviLatLng = new NaviLatLng(targetLatLng.latitude,
                                                               targetLatLng.longitude);
            // Only a target is passed to the service here.
            naviService.calculateWalkRoute(targetNaviLatLng);
        } catch (JSONException e) {
            // Bad walk data plans nothing and tells the page nothing.
            ErrorReporter.report(e);
        } catch (Exception e) {
            // Any other failure reaches the page as type 5 with empty data, the same type that a
            // failed route calculation sends.
            ErrorReporter.report(e);
            sendToJs(5, new JSONObject());
        }
    }

    /**
     * Listener methods with empty bodies ignore their events.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(final int type) {

    }

    @Override
    public void onGetNavigationText(final	int type, final	String	text)	{

    }

    @Override
    public void onCalculateRouteFailure(final int errorCode) {

    }

    /**
     * Moves the marker to the SDK's coordinate and bearing, and passes the same location to the
     * route polyline.
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        if (locationOverlay != null && location != null) {
            locationOverlay.update(aMap,
                                   new LatLng(location.getCoord().getLatitude(),
                                              location.getCoord().getLongitude()),
                                   location.getBearing());
        }
        if (routeOverlay != null) {
            routeOverlay.updatePolyline(location);
        }
    }

    /**
     * Forwards voice text only after startNavi, only when the text is non-empty, and only when the
     * sound setting is not "3".
     */
    @Override
    public void onGetNavigationText(String text) {
        if (!naviStarted) {
            return;
        }

        if (!TextUtils.isEmpty(text) && !String.valueOf(3).equals(playSoundSetting)) {
            JSONObject object = new JSONObject();
            try {
                // The text is sent as type 8 with fixed type, priority and expiry values and an
                // empty url.
                object.put("ttsPlayType", 1);
                object.put("content", text);
                object.put("url", "");
                object.put("priority", 1000);
                object.put("expDate", 90000);
                sendToJs(8, object);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * 偏航后重新规划路径回调
     */
    @Override
    public void onReCalculateRouteForYaw() {
        // Each reroute caused by going off course is reported both to the JS callback (type 2) and
        // as a bridge event.
        sendToJs(2, new JSONObject());

        JSONObject map = new JSONObject();
        try {
            map.put("action", "recalculateRouteForYaw");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    /**
     * 到达目的地回调
     */
    @Override
    public void onArriveDestination() {
        // Arrival reports type 6 and clears the highlight, so the next drawRoute shows the route
        // at transparency 0.0; guidance is not stopped here.
        sendToJs(6, new JSONObject());
        routeHighlighted = false;

        JSONObject map = new JSONObject();
        try {
            map.put("action", "onArrivedDestination");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
    }

    @Override
    public void onArrivedWayPoint(int waypointId) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    /**
     * Null updates are dropped; otherwise the page gets the JSON form as type 1, and observers
     * then receive the raw NaviInfo.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }
        JSONObject infoJson = NaviUtils.toJson(naviInfo);
        sendToJs(1, infoJson);
        notifyNaviInfo(naviInfo);
    }

    @Override
    public void OnUpdateTrafficFacility(final AMapNaviTrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(final AMapNaviTrafficFacilityInfo[] trafficFacilityInfo) {
    }

    @Override
    public void updateAimlessModeStatistics(final AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(final AimLessModeCongestionInfo
                                                        aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int soundId) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {

    }

    /**
     * The page is told first (type 4). The overlay must exist before showRouteAndMarkers, because
     * drawRoute returns early without it.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult routeResult) {
        sendToJs(4, new JSONObject());
        ensureLocationOverlay();
        showRouteAndMarkers();
        // Guidance starts in the service here, but naviStarted stays false, so voice text is held
        // back until startNavi.
        naviService.startNavi(1);

        JSONObject map = new JSONObject();
        try {
            map.put("action","onCalculateRouteSuccess");
            map.put("calType",routeResult.getCalcRouteType());
            map.put("routeId",routeResult.getRouteid());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
        // Tracks the success with an event name, category and value, and an empty detail.
        ServiceLocator.get(WebTrackService.class).trackEvent("sctxCalculateRouteSucc", "walkRouteSuccess",
                                                                               "0", "");
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * Sends type 5, then a bridge event and a tracking event, both carrying the error code and
     * detail.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult routeResult) {
        sendToJs(5, new JSONObject());

        JSONObject map = new JSONObject();
        try {
            map.put("action","onCalculateRouteFailure");
            map.put("calType",routeResult.getCalcRouteType());
            map.put("code",routeResult.getErrorCode());
            map.put("detail", routeResult.getErrorDetail());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
        ServiceLocator.get(WebTrackService.class).trackEvent("sctxCalculateRouteFail", "walk",
                                                                                String.valueOf(routeResult.getErrorCode()),
                                                                                routeResult.getErrorDetail());
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    /**
     * The same weak flag is sent to the JS callback as type 7 under "GPSiSWeak" and to the bridge
     * as "updateGPSSignal".
     */
    @Override
    public void onGpsSignalWeak(boolean b) {
        JSONObject json = new JSONObject();
        try {
            json.put("GPSiSWeak", b);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        sendToJs(7, json);

        JSONObject map = new JSONObject();
        try {
            map.put("action", "updateGPSSignal");
            map.put("data", b);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", map.toString());
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo,
                                         AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * Always sends naviMapMode 0 as type 9.
     */
    public final void sendMapMode() {
        JSONObject object = new JSONObject();
        try {
            object.put("naviMapMode", 0);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        sendToJs(9, object);
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    /**
     * java.util.Observable skips notification unless setChanged is called first, so both calls are
     * needed each time.
     */
    public void notifyNaviInfo(NaviInfo naviInfo) {
        setChanged();
        notifyObservers(naviInfo);
    }

    /**
     * The fields are nulled so that a second call does nothing.
     */
    public final void removeMarkers() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
    }

    public final void centerMapOnUser() {
        // Integer division places the centre at half the view size, for example 1080x1920 gives
        // (540, 960).
        aMap.setPointToCenter(naviViewHolder.getViewWidth() / 2,
                              naviViewHolder.getViewHeight() / 2);
        locationOverlay.setVisible(true);
        sendWalkOperating(0);
    }

    /**
     * Sends type 3, with 1 while the user is touching the map and 0 once centring or the idle
     * timer resets it.
     */
    public final void sendWalkOperating(int isWalkOperating) {
        JSONObject map = new JSONObject();
        try {
            map.put("isWalkOperating", isWalkOperating);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        sendToJs(3, map);
    }

    /**
     * A single instance is kept so that removeCallbacks can cancel the pending run by identity.
     */
    public final Runnable idleResetTask = new Runnable() {
        @Override
        public void run() {
            if (locationOverlay != null) {
                locationOverlay.setVisible(true);
            }
            sendWalkOperating(0);
        }
    };

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // 用户操作地图时隐藏定位图层，5秒无操作后恢复；每次触摸都会清除之前的等待任务
        sendWalkOperating(1);
        locationOverlay.setVisible(false);

        // For example, touches at 0 s and 3 s cancel the first run, so the overlay is restored at
        // 8 s.
        UiExecutor.removeCallbacks(idleResetTask);
        UiExecutor.postDelayed(idleResetTask, 5000L);
    }

    /**
     * Observers and listeners are removed before the overlays are destroyed, so no callback
     * reaches a freed overlay. If one step throws, the remaining cleanup in the block is skipped.
     */
    public void destroyNavi() {
        try {
            clearObservers();

            naviStarted = false;
            aMap.removeOnMapTouchListener(this);
            naviService.removeAMapNaviListener(this);

            sendMapMode();

            if (locationOverlay != null) {
                locationOverlay.destroy();
                locationOverlay = null;
            }
            if (routeOverlay != null) {
                routeOverlay.destroy();
                routeOverlay = null;
            }

            removeMarkers();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // The cleanup event is sent even when the block above threw.
        JSONObject object = new JSONObject();
        try {
            object.put("action", "cleanWalkHandle");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("walkNavi", object.toString());
    }
}
