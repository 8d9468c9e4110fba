/*
 * Keeps one shared bridge between an AMap map and JS callbacks registered by event name. getAMap
 * lazily builds a MapContainer from the NaviViewHolder supplied through ServiceLocator, binds
 * gesture, touch, click and camera listeners to it, and seeds the cached zoom and center. Most
 * public methods check that a map is available and then hand the work to the MapOverlayManager
 * held in engine. Camera callbacks compare a saved CameraPosition with the new one to classify
 * zoom, pan, rotate and tilt, and each dispatcher builds a JSON string and calls every callback
 * listed under the matching event name. State shared across calls includes listeners,
 * cameraPosition, fling, userGesture and the cached zoom and center.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards AMap gesture, click and camera events to registered JS callbacks.
 */
public class MapBridge {

    /**
     * Maps an event name to its callbacks, in registration order, which is also dispatch order.
     * Dispatchers look up the exact name and do nothing when it is absent. The HashMap and its
     * ArrayLists are not synchronized; only clearAll and getAMap are synchronized methods.
     */
    public Map<String, List<JsFunctionCallback>> listeners = new HashMap<>();
    /**
     * Set by onCameraChange when the target first moves while the engine is not moving the camera,
     * so the gesture-start event fires once per movement; onCameraChangeFinish sets it back to
     * false.
     */
    public boolean userGesture = false;
    /**
     * Set by onFling and read in onCameraChangeFinish to report animation type 2 instead of 1 for
     * a movement without zoom; cleared after each finish.
     */
    public boolean fling;
    /**
     * zoomLevel, centerLat and centerLng hold the last reported camera zoom and center: seeded
     * when getAMap builds the container and updated at the end of each finish that is not a
     * programmatic move. They decide the type passed to dispatchCameraChange.
     */
    public float zoomLevel = 0.000000f;
    public double centerLat = 0.0d;
    /**
     * Baseline captured on the first onCameraChange of a movement; onCameraChangeFinish classifies
     * the movement against it and then resets it to null.
     */
    public CameraPosition cameraPosition;
    public double centerLng = 0.0d;
    public final MapOverlayManager engine = new MapOverlayManager();
    /**
     * Null until getAMap finds a NaviViewHolder; once set, this class reuses it and never replaces
     * it.
     */
    public MapContainer mapContainer;

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only on
     * first access, and does so thread-safely.
     */
    public static class InstanceHolder {
        public final static MapBridge instance = new MapBridge();

        public static MapBridge getInstance() {
            return instance;
        }
    }


    public static MapBridge getInstance() {
        return InstanceHolder.getInstance();
    }


    public MapBridge() {
    }

    /**
     * Does nothing without a map. Uses the engine's smooth move, while moveCamera uses
     * moveCameraToLatLng with a fixed last argument of -1.
     */
    public void moveCameraToCenter(double lat, double lng) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return;
        }
        engine.moveCameraSmoothly(aMap, lat, lng);
    }

    public void moveCamera(double lat, double lng) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return;
        }
        engine.moveCameraToLatLng(aMap, lat, lng, -1);
    }

    public String getOverlayValue(String reallyPath) {
        return engine.queryHeatCount(reallyPath);
    }

    /**
     * Returns -1 when no map is available; otherwise whatever engine.createGroup returns for the
     * tag.
     */
    public int findIndex(String mapViewTag) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return -1;
        }
        return engine.createGroup(aMap, mapViewTag);
    }

    public void setOverlayRange(int nZoomLevelID, int maxLevel) {
        engine.setGroupEnabled(nZoomLevelID, maxLevel);
    }

    public int getOverlayMode(int nZoomLevelId) {
        return engine.getGroupSize(nZoomLevelId);
    }

    public void setOverlayMode(int nOverlayType) {
        engine.removeCachedEntry(nOverlayType);
    }

    public void setOverlayLevel(int nIndex, int nOverlayId) {
        engine.removePointFromGroup(nIndex, nOverlayId);
    }

    public Object[] getOverlayArray(int nIndex) {
        return engine.getHeatLayerCoords(nIndex);
    }

    public Object[] getOverlayItems(int nIndex) {
        return engine.getPointCoords(nIndex);
    }

    public void setOverlayIds(int nZoomLevelId, int[] overlayIds) {
        engine.addPointsToGroup(nZoomLevelId, overlayIds);
    }

    public void setOverlayFlags(int nZoomLevelID, int[] overlayIds) {
        engine.removePointsFromGroup(nZoomLevelID, overlayIds);
    }

    public void setOverlayStyle(int nOverlayId, int nOverlayType, String styleLite) {
        engine.setGroupStyleJson(nOverlayId, nOverlayType, styleLite);
    }

    public void setOverlayText(int nOverlayId, int i, String vAlign) {
        engine.setGroupProperty(nOverlayId, i, vAlign);
    }

    public void setOverlayAlpha(int nOverlayId, double dAlpha) {
        engine.setPointAlpha(nOverlayId, dAlpha);
    }

    public double getOverlayDouble(int nOverlayId) {
        return engine.getPointWeight(nOverlayId);
    }

    /**
     * The first getAMap call may build the container; the second then returns the cached
     * container's map.
     */
    public void setZoom(float dOffset) {
        if (getAMap() == null) {
            return;
        }
        engine.moveToMyLocation(getAMap(), dOffset);
    }

    public void setOverlayScale(int offsetTop, double offsetBottom) {
        engine.setMinLimit(offsetTop,offsetBottom);
    }

    public void removeLayer(String overlayName) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return;
        }
        engine.applyMapPadding(aMap, overlayName);
    }

    public void setOverlayFrame(int overlayId, int nZoomLevelID) {
        engine.setHeatLayerValue(overlayId, nZoomLevelID);
    }

    public int addAjxOverlay(IAjxContext iAjxContext, String image, double dZoom, String clickEvent, String ext) {
        return engine.createCacheLayer(iAjxContext, image, dZoom, clickEvent, ext);
    }

    /**
     * The third argument to setGroupVisible is always 0 here.
     */
    public void setOverlayType(int image, int type, int dataId) {
        engine.setGroupVisible(image, type, 0, dataId);
    }

    public void setMapType(int mapType) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return;
        }
        engine.removeMarkerLayer(aMap, mapType);
    }

    public void removeMarker(int img) {
        engine.removePointFromAllGroups(img);
    }


    public void addMarker(int cameraPointId, double viewPointId) {
        engine.setMaxLimit(cameraPointId, viewPointId);
    }


    public void addPolygonOverlay(int alphaImage, double minLevel, double centerLat, double centerLng, double realPath, int type) {
        engine.updatePointRect(alphaImage, minLevel, centerLat, centerLng, realPath, type);
    }

    /**
     * The parameters arrive as lat, lng but are passed to setPointPosition as lng, lat.
     */
    public void setOverlayPosition(int nOverlayId, double lat, double lng) {
        engine.setPointPosition(nOverlayId, lng, lat);
    }

    public void updateMarkerPosition(int nOverlayId, double dLing, double diationctance, int screenWidth, int screenHeight) {
        engine.setPointAnchor(nOverlayId, dLing, diationctance, screenWidth, screenHeight);
    }

    public void removeOverlayById(int nOverlayId) {
        engine.removeGroup(nOverlayId);
    }

    /**
     * Makes the same engine call as setOverlayAlpha, with overlayId widened from int to double.
     */
    public void setOverlayId(int atlasId, int overlayId) {
        engine.setPointAlpha(atlasId, overlayId);
    }

    public MapElement getOverlay(int atlasId) {
        return engine.findElement(atlasId);
    }


    public void clearMarkers() {
        engine.clearMarkers();
    }

    public void refreshOverlays() {
        engine.clearHeatMap();
    }

    public void clearOverlayByName(String id) {
        engine.addOverlayScene(id);
    }

    public void removeOverlayAt(int id) {
        engine.removeHeatLayer(id);
    }

    public void removeOverlayByTag(String alphaKey) {
        AMap aMap = getAMap();
        if(null == aMap)
            return;
        engine.setHeatMapData(aMap, alphaKey);
    }

    /**
     * Drops every JS callback and resets the engine, but keeps mapContainer, its bound listeners
     * and the cached camera state, so later map events are still handled but find no callbacks.
     */
    public synchronized void clearAll() {
        listeners.clear();
        engine.resetAll();
    }


    /**
     * Returns null when no container has been built yet or the holder is null; unlike the map
     * methods, it does not call getAMap, so it never triggers the lazy creation.
     */
    public View getMapView() {
        if(null == mapContainer)
            return null;
        NaviViewHolder container = mapContainer.getNaviViewHolder();
        return container == null ? null : container.getView();
    }


    /**
     * Like addOverlay and findOverlayIndexByTag below, returns -1 when no map is available, else
     * the engine's result.
     */
    public int addMarkerLayer(String lineKey) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return -1;
        }
        return engine.createMarkerLayer(aMap, lineKey);
    }

    public int addOverlay(String styleLite) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return -1;
        }
        return engine.createPoint(aMap, styleLite);
    }

    public int findOverlayIndexByTag(String overlayCallback) {
        AMap aMap = getAMap();
        if (null == aMap) {
            return -1;
        }
        return engine.createHeatLayer(aMap, overlayCallback);
    }

    /**
     * With a container already built, returns its map, which may be null. Otherwise asks
     * MapProvider for a holder and returns null without caching when there is none, so a later
     * call retries. On success the container is stored before listeners are bound, so the first
     * branch is taken from then on and binding happens once. Seeding zoom and center from the
     * camera makes the first finish event compare against real values instead of 0.
     */
    public synchronized AMap getAMap() {
        if(null != mapContainer){
            return mapContainer.getAMap();
        }else {
            MapProvider controller = ServiceLocator.get(MapProvider.class);
            NaviViewHolder naviViewHolder = controller.getNaviViewHolder();
            if(null == naviViewHolder)
                return null;
            mapContainer = new MapContainer(naviViewHolder);
            bindGestureListeners(mapContainer);
            AMap aMap = mapContainer.getAMap();
            if (null != aMap && null != aMap.getCameraPosition()) {
                zoomLevel = aMap.getCameraPosition().zoom;
                centerLat = aMap.getCameraPosition().target.latitude;
                centerLng = aMap.getCameraPosition().target.longitude;
            }
            return aMap;
        }
    }

    /**
     * A callback already present, as judged by equals, is not added a second time for the same
     * event name.
     */
    public void addListener(String callbackEvent, JsFunctionCallback jsFunctionCallback) {
        List<JsFunctionCallback> callbacks = listeners.get(callbackEvent);
         if(callbacks == null){
            callbacks = new ArrayList<>();
            listeners.put(callbackEvent,callbacks);
        }
        if(!callbacks.contains(jsFunctionCallback))
        callbacks.add(jsFunctionCallback);
    }

    /**
     * Builds the payload once and sends the same string to each onPoiClick callback. A null poi
     * yields an empty name and id, and a null poi or coordinate yields 0 for lon and lat. A
     * JSONException is dropped silently, unlike the build helpers, which report it.
     */
    private void dispatchPoiClick(Poi event) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.put("eventName", "onPoiClick");
            params.put("name", event!=null?event.getName():"");
            params.put("id", event!=null?event.getPoiId():"");
            params.put("lon", event!=null && event.getCoordinate()!=null?event.getCoordinate().longitude:0);
            params.put("lat", event!=null && event.getCoordinate()!=null?event.getCoordinate().latitude:0);
            json.put("params", params);
            List<JsFunctionCallback> pointMarker = listeners.get("onPoiClick");
            if(pointMarker != null){
                for (JsFunctionCallback jsFunctionCallback : pointMarker) {
                    jsFunctionCallback.callback(json.toString());
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * The list is emptied before it is removed, so a caller still holding it through
     * getListenersMap sees an empty list. The local variable shadows the field.
     */
    public void removeListeners(String event) {

        List<JsFunctionCallback> listeners = this.listeners.get(event);
        if(listeners == null)
            return;
         listeners.clear();
        this.listeners.remove(event);
    }

    public void clearAllMarkers() {
        engine.removeOverlayScene();
    }

    /**
     * Any touch clears the engine's camera-moving flag, so the camera changes that follow are
     * treated as user gestures instead of being skipped by the programmatic-move checks.
     */
    private void onTouchEvent(MotionEvent event) {
        engine.setCameraMoving(false);
    }


    /**
     * Only onFling, onLongPress and onSingleTap act; the other gesture callbacks are left empty.
     */
    public final void bindGestureListeners(MapContainer mapContainer) {
        mapContainer.setGestureListener(new AMapGestureListener() {

            @Override
            public void onFling(float x1, float y1) {
                fling = true;
            }

            @Override
            public void onDown(float x, float y) {


            }

            @Override
            public void onMapStable() {


            }

            @Override
            public void onScroll(float x, float y) {

            }

            // x and y are passed on as received from the gesture listener; the JSON string is
            // rebuilt for each callback.
            @Override
            public void onLongPress(float x, float y) {
                List<JsFunctionCallback> longPress = listeners.get("onLongPress");

                if (longPress != null) {

                    for (JsFunctionCallback listener : longPress) {
                        listener.callback(buildSimplePointEvent(x, y, "onLongPress"));
                    }
                }
            }

            @Override
            public void onDoubleTap(float x, float y) {

            }

            // AMap's single tap is dispatched under the event name "onSingleTapUp".
            @Override
            public void onSingleTap(float x, float y) {
                List<JsFunctionCallback> onSingleTapUp = listeners.get("onSingleTapUp");

                if (onSingleTapUp != null) {

                    for (JsFunctionCallback listener : onSingleTapUp) {
                        listener.callback(buildSimplePointEvent(x, y, "onSingleTapUp"));
                    }
                }

            }

            @Override
            public void onUp(float x, float y) {

            }
        });

        // Marker clicks are routed to dispatchMarkerClick, whose true return value is handed back
        // to the map as the click listener's result.
        mapContainer.setTouchListener(event -> onTouchEvent(event));
        mapContainer.setMapClickListener(lng->dispatchMapClick(lng));
        mapContainer.setPoiClickListener(poi->dispatchPoiClick(poi));
        mapContainer.setMarkerClickListener(poi->dispatchMarkerClick(poi));
        AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition pos) {
                // The first change of a movement only stores the baseline; nothing is dispatched
                // on that call.
                if (cameraPosition == null) {
                    cameraPosition = pos;
                } else {
                    // On every intermediate change whose zoom, bearing or tilt differs from the
                    // baseline, the new target is passed to engine.onMapTap through setCenter.
                    if (cameraPosition.zoom != pos.zoom ||
                            cameraPosition.bearing != pos.bearing ||
                            cameraPosition.tilt != pos.tilt) {
                        setCenter(pos.target);
                    }
                    // Example: baseline target A, engine not moving, new target B; userGesture
                    // becomes true and each onEngineActionGesture callback gets gestureType 3 and
                    // gestureState 1. Later changes skip this until finish resets userGesture.
                    if (userGesture == false && !engine.isCameraMoving()) {
                        if (!cameraPosition.target.equals(pos.target)) {
                            userGesture = true;
                            List<JsFunctionCallback> gesture = listeners.get("onEngineActionGesture");
                            if (gesture != null) {

                                for (JsFunctionCallback listener : gesture) {
                                    listener.callback(buildGestureEvent(3, 1, "onEngineActionGesture"));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition pos) {
                // For each id in the engine's limits, finds the element and shows it when its
                // LevelVisibility accepts the container's current zoom, hiding it otherwise. Ids
                // with no element are skipped. The zoom is read from mapContainer rather than pos.
                Map<Integer, LevelVisibility> limits = engine.getLimits();
                if (null != limits) {
                    Iterator<Integer> iterator = limits.keySet().iterator();
                    while (iterator.hasNext()) {
                        int next = iterator.next();
                        MapElement overlay = getOverlay(next);
                        if (null != overlay) {
                            if (limits.get(next).isVisibleAt(mapContainer.getCameraPosition().zoom)) {
                                overlay.show();
                            } else {
                                overlay.hide();
                            }
                        }
                    }
                }
                int levelAction = 0;
                int motionAction = 0;

                // The same zoom, bearing or tilt check as in onCameraChange, so the final target
                // also reaches setCenter.
                if (null != cameraPosition && (cameraPosition.zoom != pos.zoom ||
                        cameraPosition.bearing != pos.bearing ||
                        cameraPosition.tilt != pos.tilt)) {
                    setCenter(pos.target);
                }
                userGesture = false;

                // For a programmatic move, clears the flag, the baseline and fling, and returns
                // early. This skips the gesture events and also the cache update and
                // onMapLevelAndDragChange, so the next finish compares against the older cached
                // zoom and center.
                if (engine.isCameraMoving()) {
                    engine.setCameraMoving(false);
                    cameraPosition = null;
                    fling = false;
                    return;
                }
                // Runs only when at least one onCameraChange has stored a baseline since the last
                // finish.
                if (null != cameraPosition) {
                    boolean zoomOut = false;
                    boolean zoomIn = false;
                    if (cameraPosition.zoom < pos.zoom) {
                        zoomIn = true;
                    } else if (cameraPosition.zoom > pos.zoom) {
                        zoomOut = true;
                    }
                    boolean translate = false;  // 是否平移标识
                    boolean rotation = false;
                    boolean overTilt = false;

                    if (!cameraPosition.target.equals(pos.target)) {  // 平移地图中心点
                        translate = true;
                    }
                    if (cameraPosition.bearing != pos.bearing) {     // 修改旋转
                        rotation = true;
                    }
                    if (cameraPosition.tilt != pos.tilt) {          // 修改倾斜角
                        overTilt = true;
                    }

                    // gesture type: 1 zoom in, 2 zoom out, 3 move, 5 rotate, 6 tilt
                    if (zoomOut) {
                        levelAction = 2;
                    } else if (zoomIn) {
                        levelAction = 1;
                    } else if (translate) {     // 中心点改变
                        levelAction = 3;
                    } else if (rotation) {      // 旋转角度改变
                        levelAction = 5;
                    } else if (overTilt) {      // 倾斜角改变
                        levelAction = 6;
                    }
                    // motionAction is 8 for zoom with rotation, 4 for zoom alone, 2 after a fling
                    // and 1 otherwise.
                    if (zoomIn || zoomOut) {
                        if (rotation) {  // zoom_rotate
                            motionAction = 8;
                        } else {         // zoom only
                            motionAction = 4;
                        }
                    } else {
                        if (fling == true) {   // Fling
                            motionAction = 2;
                        } else {               // trans only
                            motionAction = 1;
                        }
                    }

                    // motionAction is always one of 8, 4, 2 or 1 at this point, so this block
                    // always runs; levelAction only decides whether the gesture event is sent.
                    if (levelAction != 0 || motionAction != 0) {
                        if (levelAction != 0) {
                            List<JsFunctionCallback> gesture = listeners.get("onEngineActionGesture");
                            if (gesture != null) {

                                for (JsFunctionCallback listener : gesture) {
                                    listener.callback(buildGestureEvent(levelAction, 3, "onEngineActionGesture"));
                                }
                            }
                        }
                        if (translate) {
                            List<JsFunctionCallback> gesture = listeners.get("onMotionFinished");
                            if (gesture != null) {

                                for (JsFunctionCallback listener : gesture) {
                                    listener.callback(buildMotionEvent("onMotionFinished"));
                                }

                            }
                        }

                        if (motionAction != 0) {
                            List<JsFunctionCallback> gesture = listeners.get("onMapAnimationFinished");
                            if (gesture != null) {
                                for (JsFunctionCallback listener : gesture) {
                                    listener.callback(buildAnimationEvent(motionAction, "onMapAnimationFinished"));
                                }

                            }

                        }
                        // buildZoomEvent always sends zoomIn 1, whichever way the zoom went.
                        if (zoomOut || zoomIn) {
                            List<JsFunctionCallback> gesture = listeners.get("onMapLevelChange");
                            if (gesture != null) {

                                for (JsFunctionCallback listener : gesture) {
                                    listener.callback(buildZoomEvent("onMapLevelChange"));
                                }
                            }

                        }
                    }


                    // Resets the baseline and fling so the next movement starts fresh.
                    cameraPosition = null;
                    fling = false;
                }

                // Exact comparison of the coordinates. Same center with a different zoom sends
                // type 2; a moved center sends type 1 whatever the zoom; an unchanged center and
                // zoom send nothing. Example: cached 30.0, 120.0 at zoom 15 and pos 30.0, 120.0 at
                // zoom 16 gives type 2.
                if (Double.compare(centerLat, pos.target.latitude) == 0 && Double.compare(centerLng, pos.target.longitude) == 0) {
                    if (zoomLevel != pos.zoom) {
                        dispatchCameraChange(pos, 2);
                    }
                } else {
                    // 中心点发生变化

                    dispatchCameraChange(pos, 1);
                }

                // Refreshes the cache that the next finish compares against.
                zoomLevel = pos.zoom;
                centerLat = pos.target.latitude;
                centerLng = pos.target.longitude; 
            }
        };
        mapContainer.setCameraChangeListener(cameraChangeListener);
    }

    /**
     * Same payload as buildPointEvent, but with no handle entry.
     */
    public final Object buildSimplePointEvent(float x, float y, String onMapLoaded) {
        return buildPointEvent(x, y, onMapLoaded, null);
    }

    /**
     * Returns the JSON text typed as Object. engineId is always 1, and handle is added only when
     * the last argument is non-empty. On a JSONException the error is reported and whatever was
     * built so far is returned.
     */
    public final Object buildPointEvent(float x, float y, String onMapLoaded, String colorGradientTable) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("x", x);
            params.put("y", y);
            if (!TextUtils.isEmpty(colorGradientTable))
                params.put("handle", colorGradientTable);
            json.put("params", params);
            json.put("eventName", onMapLoaded);
        } catch (JSONException e) {
            Logger5.report(e);
        }
        return json.toString();
    }

    public final Object buildZoomEvent(String onMapLevelChange) {

        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("zoomIn", 1);
            json.put("params", params);
            json.put("eventName", onMapLevelChange);
        } catch (JSONException e) {
            Logger5.report(e);
        }
        return json.toString();

    }

    public final Object buildMotionEvent(String onMapLevelChange) {

        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("motion", 1);
            json.put("params", params);
            json.put("eventName", onMapLevelChange);
        } catch (JSONException e) {
            Logger5.report(e);
        }
        return json.toString();

    }

    /**
     * Only animationType varies; animaitonId and anmChangeContent are always -1.
     */
    public final Object buildAnimationEvent(int anm, String onMapLoaded) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("animaitonId", -1);
            params.put("animationType", anm);
            params.put("anmChangeContent", -1);
            json.put("params", params);
            json.put("eventName", onMapLoaded);
        } catch (JSONException e) {
            Logger5.report(e);
        }
        return json.toString();
    }

    /**
     * hasInertia is always 0; the caller supplies gesture type and state, such as 3 and 1 at
     * gesture start or levelAction and 3 at finish.
     */
    public final Object buildGestureEvent(int actionType, int actionState, String onMapLoaded) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("gestureType", actionType);
            params.put("gestureState", actionState);
            params.put("hasInertia", 0);
            json.put("params", params);
            json.put("eventName", onMapLoaded);
        } catch (JSONException e) {
            Logger5.report(e);
        }
        return json.toString();

    }

    /**
     * The keys follow position, not parameter names: the float goes to "zoomIn" and the first
     * double to "lat". dispatchCameraChange passes zoom, latitude, longitude and type, so the
     * payload carries zoomIn equal to the zoom.
     */
    public final String buildLevelEvent(String event, float lat, double zoomInt, double lon, int zoomaction) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("zoomIn", lat);
            params.put("lat", zoomInt);
            params.put("lon", lon);
            params.put("type", zoomaction);
            json.put("params", params);
            json.put("eventName", event);
        } catch (JSONException e) {
            Logger5.report(e);
        }
        return json.toString();
    }

    /**
     * Returns the live map, so changes made through it affect dispatch directly.
     */
    public Map<String, List<JsFunctionCallback>> getListenersMap() {
        return listeners;
    }

    /**
     * A null position is ignored; otherwise each onMapLevelAndDragChange callback gets the zoom,
     * center and the type chosen by onCameraChangeFinish.
     */
    public final void dispatchCameraChange(CameraPosition pos, int type) {

        if (pos == null) {
            return;
        }
        List<JsFunctionCallback> gesture = listeners.get("onMapLevelAndDragChange");
        if (gesture != null) {

            for (JsFunctionCallback listener : gesture) {
                listener.callback(buildLevelEvent("onMapLevelAndDragChange", pos.zoom, pos.target.latitude, pos.target.longitude, type));
            }
        }

    }
    /**
     * A null LatLng sends 0 for lon and lat; a JSONException is dropped silently.
     */
    private void dispatchMapClick(LatLng event) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.put("eventName", "onMapClick");
            params.put("lon", event!=null?event.longitude:0);
            params.put("lat", event!=null?event.latitude:0);

            json.put("params", params);
            List<JsFunctionCallback> pointMarker = listeners.get("onMapClick");
            if(pointMarker != null){
                for (JsFunctionCallback jsFunctionCallback : pointMarker) {
                    jsFunctionCallback.callback(json.toString());
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Notifies the view event listener first, then the JS listeners. A Map payload with no "handle"
     * entry yields the string "null", which is still sent as handle. A payload that is not a Map
     * sends no handle. Returns true for every marker.
     */
    private boolean dispatchMarkerClick(Marker event){
        // The view listener gets the NaviView and the marker's attached object. mapContainer is
        // set before this listener is registered, since getAMap stores it before binding.
        ServiceLocator.get(ViewEventListener.class).onViewValue(mapContainer.getNaviViewHolder().getNaviView(),event.getObject());
        String id = null;
        if(event.getObject() instanceof Map){
            id = String.valueOf(((Map)event.getObject()).get("handle"));
        }
            // Converts the marker's geographic position to screen pixels with the map projection;
            // the same point goes into every callback's x and y.
            Point point = mapContainer.getProjection().toScreenLocation(event.getPosition());

            List<JsFunctionCallback> pointMarker = listeners.get("onPointOverlayClick");
            if (pointMarker != null) {
                for (JsFunctionCallback listener : pointMarker) {
                    listener.callback(buildPointEvent(point.x, point.y, "onPointOverlayClick", id));
                }
            }

        return true;
    }

    /**
     * In this class it is called only from the camera listener, when zoom, bearing or tilt differ
     * from the baseline.
     */
    public final void setCenter(final LatLng result) {
        engine.onMapTap(result);
    }
}
