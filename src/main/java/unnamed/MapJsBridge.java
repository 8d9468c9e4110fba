/*
 * Connects an AMap map to script-side callbacks that are registered by event name. getAMap builds
 * and caches a MapWrapper from the MapContext returned by ServiceLocator, installs the listeners
 * once, and records the starting camera. The listeners turn taps, clicks and camera moves into
 * JSON strings and pass them to every callback stored under the matching name. The camera listener
 * shares the fields cameraPosition, gestureActive, flinging and the last zoom, latitude and
 * longitude, and it reads the engine's busy flag to decide whether a move is reported. The
 * remaining public methods mostly forward to MapEngine, and the map-dependent ones return early
 * when no map exists yet.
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapJsBridge {

    /**
     * Almost every public setter and getter forwards to this object, and the camera listeners also
     * read its busy flag and overlay filters.
     */
    public final MapEngine engine;
    /**
     * Null until getAMap first obtains a MapContext. After that it stays cached for the life of
     * the bridge.
     */
    public MapWrapper mapWrapper;
    /**
     * Maps an event name such as "onPoiClick" to its callbacks. Each callback in a list receives
     * the same payload string, in insertion order.
     */
    public Map<String, List<JsFunctionCallback>> callbacks = new HashMap<>();
    /**
     * Set when a pan is first reported during a camera move and cleared when the move finishes, so
     * at most one start gesture (state 1) is sent per move.
     */
    public boolean gestureActive = false;
    /**
     * Camera zoom and target after the last move that completed without the busy flag, first taken
     * when getAMap creates the wrapper. They decide which type the level-and-drag event carries.
     */
    public float lastZoom = 0f;
    public double lastLatitude = 0d;
    public double lastLongitude = 0d;

    public MapJsBridge() {
        engine = new MapEngine();
    }

    /**
     * The instance is created when SingletonHolder is first touched, which the JVM
     * class-initialisation rules make happen once, on the first call.
     */
    public static MapJsBridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized, so concurrent first calls cannot create two wrappers or register the listeners
     * twice. Once mapWrapper is set, later calls only return its map.
     */
    public synchronized AMap getAMap() {
        if (null != mapWrapper) {
            return mapWrapper.getAMap();
        }
        MapContextProvider mapContextProvider = ServiceLocator.get(MapContextProvider.class);
        MapContext mapContext = mapContextProvider.getMapContext();
        // Nothing is cached on this path, so the next call asks the provider again.
        if (mapContext == null) {
            return null;
        }
        mapWrapper = new MapWrapper(mapContext);
        // This is the only place listeners are installed, and it runs once per created wrapper.
        registerListeners(mapWrapper);
        AMap m = mapWrapper.getAMap();
        // Seeds the last-known camera. Without this, the first finished move would be compared
        // with 0/0/0 and always report a center change (type 1).
        if (m != null && m.getCameraPosition() != null) {
            lastZoom = m.getCameraPosition().zoom;
            lastLatitude = m.getCameraPosition().target.latitude;
            lastLongitude = m.getCameraPosition().target.longitude;
        }
        return m;
    }

    /**
     * Does not create the wrapper, so this returns null until getAMap has succeeded at least once.
     */
    public View getMapView() {
        if (null == mapWrapper) {
            return null;
        }
        MapContext mapContext = mapWrapper.getMapContext();
        return null != mapContext ? mapContext.getView() : null;
    }

    // Forwards map gestures, clicks and camera changes to the registered JS callbacks.
    public final void registerListeners(MapWrapper mapWrapper) {
        mapWrapper.setGestureListener(new AMapGestureListener() {
            @Override
            public void onDown(float x, float y) {
            }

            @Override
            public void onUp(float x, float y) {
            }

            @Override
            public void onSingleTap(float x, float y) {
                // The SDK single tap is delivered under the name "onSingleTapUp", with the screen
                // x and y and no handle.
                List<JsFunctionCallback> functionCallbacks = callbacks.get("onSingleTapUp");
                if (functionCallbacks != null) {
                    for (JsFunctionCallback cb : functionCallbacks) {
                        cb.callback(invokeTouchEvent(MapJsBridge.this, x, y, "onSingleTapUp"));
                    }
                }
            }

            @Override
            public void onDoubleTap(float x, float y) {
            }

            @Override
            public void onScroll(float dx, float dy) {
            }

            @Override
            public void onLongPress(float x, float y) {
                List<JsFunctionCallback> functionCallbacks = callbacks.get("onLongPress");
                if (functionCallbacks != null) {
                    for (JsFunctionCallback cb : functionCallbacks) {
                        cb.callback(invokeTouchEvent(MapJsBridge.this, x, y, "onLongPress"));
                    }
                }
            }

            @Override
            public void onFling(float vx, float vy) {
                // Read once in onCameraChangeFinish to pick animation type 2, then reset there.
                MapJsBridge.this.flinging = true;
            }

            @Override
            public void onMapStable() {
            }
        });
        // Any raw touch clears the engine busy flag. Camera moves after that are therefore
        // reported to callbacks instead of being skipped by the busy branch below.
        mapWrapper.setTouchListener(ev -> handleTouchEvent(ev));
        mapWrapper.setMapClickListener(latLng -> handleMapClick(latLng));
        mapWrapper.setPoiClickListener(poi -> handlePoiClick(poi));
        mapWrapper.setMarkerClickListener(marker -> handleMarkerClick(marker));
        mapWrapper.setCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The first change of a move only stores the starting position. Later changes in
                // the same move are compared with this snapshot until onCameraChangeFinish clears
                // it.
                if (null == MapJsBridge.this.cameraPosition) {
                    MapJsBridge.this.cameraPosition = cameraPosition;
                    return;
                }
                // For each intermediate frame where zoom, bearing or tilt differs from the start,
                // the current target is passed to the engine.
                if (MapJsBridge.this.cameraPosition.zoom != cameraPosition.zoom
                        ||
                        MapJsBridge.this.cameraPosition.bearing != cameraPosition.bearing
                        ||
                        MapJsBridge.this.cameraPosition.tilt != cameraPosition.tilt) {
                    moveCenter(cameraPosition.target);
                }
                // A pan is announced only on the first frame whose target differs from the start,
                // and only while the engine is not busy. gestureActive stops repeats for the rest
                // of the move.
                if (!gestureActive &&
                        !MapJsBridge.this.engine.isBusy() &&
                        !MapJsBridge.this.cameraPosition.target.equals(cameraPosition.target)) {
                    gestureActive = true;
                    List<JsFunctionCallback> functionCallbacks = callbacks.get("onEngineActionGesture");
                    if (functionCallbacks != null) {
                        for (JsFunctionCallback cb : functionCallbacks) {
                            // Gesture type 3 with state 1 is sent for a pan. The finish handler
                            // later sends the resolved type with state 3.
                            cb.callback(invokeGestureEvent(MapJsBridge.this, 3, 1, "onEngineActionGesture"));
                        }
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each filtered overlay is shown or hidden according to whether its filter accepts
                // the current zoom. Keys with no overlay returned by getOverlay are skipped.
                Map<Integer, OverlayFilter> overlayFilterMap = engine.getOverlayFilters();
                if (null != overlayFilterMap) {
                    for (int key : overlayFilterMap.keySet()) {
                        MapOverlay mapOverlay = getOverlay(key);
                        if (null != mapOverlay) {
                            // Reads the zoom from the wrapper's current camera, not from the
                            // finish position passed in.
                            if (overlayFilterMap.get(key).accepts(MapJsBridge.this.mapWrapper.getCameraPosition().zoom)) {
                                mapOverlay.show();
                            } else {
                                mapOverlay.hide();
                            }
                        }
                    }
                }
                // This repeats the per-frame moveCenter check for the final position, and only
                // when a start snapshot exists.
                if (null != MapJsBridge.this.cameraPosition
                        && (MapJsBridge.this.cameraPosition.zoom != cameraPosition.zoom
                        ||
                        MapJsBridge.this.cameraPosition.bearing != cameraPosition.bearing
                        ||
                        MapJsBridge.this.cameraPosition.tilt != cameraPosition.tilt)) {
                    moveCenter(cameraPosition.target);
                }
                // Cleared before the busy check so the next move can announce a pan again,
                // whichever branch runs.
                gestureActive = false;
                // In the busy case the move is not reported: the snapshot and fling flag are reset
                // and the method returns. The level-and-drag event and the last-camera update
                // below are skipped too.
                if (MapJsBridge.this.engine.isBusy()) {
                    MapJsBridge.this.engine.setBusy(false);
                    MapJsBridge.this.cameraPosition = null;
                    MapJsBridge.this.flinging = false;
                    return;
                }
                // When no onCameraChange arrived during this move there is no snapshot. The
                // gesture, motion, animation and level events are then skipped, and only the
                // level-and-drag check below runs.
                if (null != MapJsBridge.this.cameraPosition) {
                    boolean zoomInFlag = false;
                    boolean zoomOutFlag = false;
                    if (MapJsBridge.this.cameraPosition.zoom < cameraPosition.zoom) {
                        zoomInFlag = true;
                    } else if (MapJsBridge.this.cameraPosition.zoom > cameraPosition.zoom) {
                        zoomOutFlag = true;
                    }
                    boolean centerChanged = !MapJsBridge.this.cameraPosition.target.equals(cameraPosition.target);
                    boolean bearingChanged = MapJsBridge.this.cameraPosition.bearing != cameraPosition.bearing;
                    boolean tiltChanged = MapJsBridge.this.cameraPosition.tilt != cameraPosition.tilt;
                    // Only one gesture type is chosen, with zoom first, then center, bearing and
                    // tilt. For example, going from zoom 10 to 12 while also panning gives 1 (zoom
                    // in), not 3.
                    int gestureNum = 0;
                    if (zoomInFlag) {
                        gestureNum = 1;
                    } else if (zoomOutFlag) {
                        gestureNum = 2;
                    } else if (centerChanged) {
                        gestureNum = 3;
                    } else if (bearingChanged) {
                        gestureNum = 5;
                    } else if (tiltChanged) {
                        gestureNum = 6;
                    }
                    // Zoom together with rotation gives 8, zoom alone 4, a fling 2, and anything
                    // else 1. For example, a flung pan at the same zoom gives gestureNum 3 and
                    // animationNumber 2.
                    int animationNumber = 0;
                    if ((zoomOutFlag || zoomInFlag) && bearingChanged) {
                        animationNumber = 8;
                    } else if (zoomOutFlag || zoomInFlag) {
                        animationNumber = 4;
                    } else if (MapJsBridge.this.flinging) {
                        animationNumber = 2;
                    } else {
                        animationNumber = 1;
                    }
                    // Every branch above sets animationNumber to at least 1, so this block runs
                    // whenever a snapshot exists.
                    if (gestureNum != 0 || animationNumber != 0) {
                        if (gestureNum != 0) {
                            List<JsFunctionCallback> functionCallbacks = callbacks.get("onEngineActionGesture");
                            if (functionCallbacks != null) {
                                for (JsFunctionCallback cb : functionCallbacks) {
                                    int ges = gestureNum;
                                    // The gesture is sent with state 3, which closes the state-1
                                    // event sent from onCameraChange.
                                    cb.callback(invokeGestureEvent(MapJsBridge.this, ges, 3, "onEngineActionGesture"));
                                }
                            }
                        }
                        // A motion-finished event is sent only when the target moved, whatever
                        // gesture type won.
                        if (centerChanged) {
                            List<JsFunctionCallback> functionCallbacks = callbacks.get("onMotionFinished");
                            if (functionCallbacks != null) {
                                for (JsFunctionCallback cb : functionCallbacks) {
                                    cb.callback(invokeMotionEvent(MapJsBridge.this, "onMotionFinished"));
                                }
                            }
                        }
                        if (animationNumber != 0) {
                            List<JsFunctionCallback> functionCallbacks = callbacks.get("onMapAnimationFinished");
                            if (functionCallbacks != null) {
                                for (JsFunctionCallback cb : functionCallbacks) {
                                    int ani = animationNumber;
                                    cb.callback(invokeAnimationEvent(MapJsBridge.this, ani, "onMapAnimationFinished"));
                                }
                            }
                        }
                        // A level change is sent for either zoom direction. The payload from
                        // buildZoomEvent does not state which direction.
                        if (zoomOutFlag || zoomInFlag) {
                            List<JsFunctionCallback> functionCallbacks = callbacks.get("onMapLevelChange");
                            if (functionCallbacks != null) {
                                for (JsFunctionCallback cb : functionCallbacks) {
                                    cb.callback(invokeZoomEvent(MapJsBridge.this, "onMapLevelChange"));
                                }
                            }
                        }
                    }
                    // Resetting both fields here means the next move starts a fresh snapshot on
                    // its first onCameraChange.
                    MapJsBridge.this.cameraPosition = null;
                    MapJsBridge.this.flinging = false;
                }
                // Compares the final target with the previous finished position. Same center with
                // a different zoom gives type 2, a moved center gives type 1, and no change sends
                // nothing.
                if (Double.compare(lastLatitude, cameraPosition.target.latitude) == 0 && Double.compare(lastLongitude, cameraPosition.target.longitude) == 0) {
                    if (lastZoom != cameraPosition.zoom) {
                        invokeLevelChange(MapJsBridge.this, cameraPosition, 2);
                    }
                } else {
                    invokeLevelChange(MapJsBridge.this, cameraPosition, 1);
                }
                // The new baseline is stored after the comparison, so the next finished move is
                // measured against this one.
                lastZoom = cameraPosition.zoom;
                lastLatitude = cameraPosition.target.latitude;
                lastLongitude = cameraPosition.target.longitude;
            }
        });
    }

    /**
     * True after an SDK fling during the current move, and false again after each finish.
     */
    public boolean flinging;

    /**
     * Camera position at the start of the move in progress, or null between moves.
     */
    public CameraPosition cameraPosition;

    /**
     * The view-event listener receives the map's root view and the marker's attached object before
     * the script callbacks run.
     */
    private boolean handleMarkerClick(Marker marker) {
        ViewEventListener ev = ServiceLocator.get(ViewEventListener.class);
        ev.onViewValue(mapWrapper.getMapContext().getRootView(), marker.getObject());
        String id = null;
        if (marker.getObject() instanceof Map) {
            // A handle is added only when the marker's object is a Map. Otherwise the payload has
            // no handle key.
            id = String.valueOf(((Map) marker.getObject()).get("handle"));
        }
        // The marker's map position is projected to screen pixels, so the payload has the same x/y
        // form as the tap events.
        Point mapPoint = mapWrapper.getProjection().toScreenLocation(marker.getPosition());
        List<JsFunctionCallback> functionCallbacks = callbacks.get("onPointOverlayClick");
        if (functionCallbacks != null) {
            for (JsFunctionCallback cb : functionCallbacks) {
                cb.callback(buildTouchEvent(mapPoint.x, mapPoint.y, "onPointOverlayClick", id));
            }
        }
        // Returns true to report the click as handled.
        return true;
    }

    /**
     * A null POI, or one without a coordinate, still produces an event, with empty name and id and
     * lon/lat 0. If JSON building fails, no callback fires.
     */
    private void handlePoiClick(Poi poi) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("eventName", "onPoiClick");
            params.put("name", poi != null ? poi.getName() : "");
            params.put("id", poi != null ? poi.getPoiId() : "");
            params.put("lon", poi != null && poi.getCoordinate() != null ? poi.getCoordinate().longitude : 0);
            params.put("lat", poi != null && poi.getCoordinate() != null ? poi.getCoordinate().latitude : 0);
            object.put("params", params);
            List<JsFunctionCallback> functionCallbacks = callbacks.get("onPoiClick");
            if (functionCallbacks != null) {
                for (JsFunctionCallback cb : functionCallbacks) {
                    cb.callback(object.toString());
                }
            }
        } catch (JSONException ex) {
        }
    }

    /**
     * A null LatLng gives lon and lat 0. As in handlePoiClick, a JSONException means no callback
     * runs.
     */
    private void handleMapClick(LatLng latLng) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            object.put("eventName", "onMapClick");
            params.put("lon", latLng != null ? latLng.longitude : 0);
            params.put("lat", latLng != null ? latLng.latitude : 0);
            object.put("params", params);
            List<JsFunctionCallback> functionCallbacks = callbacks.get("onMapClick");
            if (functionCallbacks != null) {
                for (JsFunctionCallback cb : functionCallbacks) {
                    cb.callback(object.toString());
                }
            }
        } catch (JSONException ex) {
        }
    }

    /**
     * Drops every registered callback and the engine state. The cached wrapper and the last-camera
     * values are kept.
     */
    public synchronized void clearAllState() {
        callbacks.clear();
        engine.clearState();
    }

    private void handleTouchEvent(MotionEvent ev) {
        engine.setBusy(false);
    }

    /**
     * Returns -1 when no map can be obtained. Otherwise the engine answers using the map.
     */
    public int queryEngineId(String id) {
        AMap m = getAMap();
        if (m == null) {
            return -1;
        }
        return engine.queryId(m, id);
    }

    /**
     * These forwarders pass their arguments to the engine without needing a map, unlike the
     * methods that call getAMap first.
     */
    public void setEngineState(int engid) {
        engine.setState(engid);
    }

    public int getEngineHandle(String name) {
        AMap m = getAMap();
        if (m == null) {
            return -1;
        }
        return engine.getHandle(m, name);
    }

    public void setMapLayer(String layer) {
        AMap m = getAMap();
        if (m == null) {
            return;
        }
        engine.setLayer(m, layer);
    }

    public int queryMapId(String tp) {
        AMap m = getAMap();
        if (m == null) {
            return -1;
        }
        return engine.queryMapId(m, tp);
    }

    public void setEngineIds(int engid, int[] ids) {
        engine.setIds(engid, ids);
    }

    public void sendEngineAction(int ag, int val, String str) {
        engine.sendAction(ag, val, str);
    }

    public int addEngineObject(IAjxContext context, String type, double value, String handle, String userData) {
        return engine.addObject(context, type, value, handle, userData);
    }

    public void setEngineNamed(int engid, int i, String name) {
        engine.setNamed(engid, i, name);
    }

    public void setEngineArray(int ag, int[] val) {
        engine.setArray(ag, val);
    }

    public void setEngineValue(int ag, double val) {
        engine.setValue(ag, val);
    }

    public void setEngineInts(int ag, int i) {
        engine.setInts(ag, i);
    }

    public void setEngineIndex(int id) {
        engine.setIndex(id);
    }

    public void setEngineIndexPair(int category, int genre) {
        engine.setIndexPair(category, genre);
    }

    public void setEngineScalar(int ag, double val) {
        engine.setScalar(ag, val);
    }

    public void setEngineIntPair(int genre, int index) {
        engine.setIntPair(genre, index);
    }

    public void setEngineType(int type) {
        engine.setType(type);
    }

    public void setEngineRegion(int ag, double val1, double val2, double val3, double val4, int i) {
        engine.setRegion(ag, val1, val2, val3, val4, i);
    }

    public void setEngineMetrics(int ag, int val) {
        engine.setMetrics(ag, val);
    }

    public void setEngineName(String type) {
        engine.setName(type);
    }

    public void setEngineRatio(int val1, double val2) {
        engine.setRatio(val1, val2);
    }

    public void setEngineMode(int mod) {
        engine.setMode(mod);
    }

    public void setEngineCoordinate(int ag, double val1, double val2) {
        engine.setCoordinate(ag, val1, val2);
    }

    public void configureEngineRange(int strt, int stp, int mode) {
        engine.setRange(strt, stp, mode);
    }

    public void setEngineCameraParams(int i, double dist, double lon, int mode, int flag) {
        engine.setCameraParams(i, dist, lon, mode, flag);
    }

    /**
     * The list is created on the first registration for a name. A callback equal to one already in
     * the list is not added again, so it fires once per event.
     */
    public void addCallback(String eventName, JsFunctionCallback callback) {
        List<JsFunctionCallback> functionCallbacks = callbacks.get(eventName);
        if (functionCallbacks == null) {
            functionCallbacks = new ArrayList<JsFunctionCallback>();
            callbacks.put(eventName, functionCallbacks);
        }
        if (!functionCallbacks.contains(callback)) {
            functionCallbacks.add(callback);
        }
    }

    /**
     * Removes every callback for the name at once. An unknown name does nothing.
     */
    public void removeCallbacks(String eventName) {
        List<JsFunctionCallback> functionCallbacks = callbacks.get(eventName);
        if (functionCallbacks == null) {
            return;
        }
        functionCallbacks.clear();
        callbacks.remove(eventName);
    }

    public String queryEngineString(String name) {
        return engine.queryString(name);
    }

    public int getEngineValue(int type) {
        return engine.getValue(type);
    }

    public int getEngineIndex(String id) {
        AMap m = getAMap();
        if (m == null) {
            return -1;
        }
        return engine.getIndex(m, id);
    }

    public Object[] getEngineArray(int type) {
        return engine.getArray(type);
    }

    public Object[] getEngineObjects(int type) {
        return engine.getObjects(type);
    }

    public double getEngineDouble(int type) {
        return engine.getDouble(type);
    }

    /**
     * Ignored when no map is available yet. Otherwise the engine applies the center to the map.
     */
    public void setMapCenter(double lat, double lon) {
        AMap m = getAMap();
        if (m == null) {
            return;
        }
        engine.setMapCenter(m, lat, lon);
    }

    public void setMapScroll(double x, double y) {
        AMap m = getAMap();
        if (m == null) {
            return;
        }
        engine.setScroll(m, x, y);
    }

    /**
     * getAMap is called twice. After the first call succeeds, the second returns the cached
     * wrapper's map.
     */
    public void setMapZoom(float zoom) {
        if (getAMap() == null) {
            return;
        }
        engine.setZoom(getAMap(), zoom);
    }

    public void setMapAnimation(int err) {
        AMap m = getAMap();
        if (m == null) {
            return;
        }
        engine.setAnimation(m, err);
    }

    public void applyMapStyle(String style) {
        AMap m = getAMap();
        if (m == null) {
            return;
        }
        engine.applyStyle(m, style);
    }

    /**
     * The camera-finish handler uses this to find the overlay for each filter key.
     */
    public MapOverlay getOverlay(int overlayId) {
        return engine.getOverlay(overlayId);
    }

    /**
     * Returns the live map, so changes made by the caller affect event delivery directly.
     */
    public Map<String, List<JsFunctionCallback>> getCallbackMap() {
        return callbacks;
    }

    public void refreshEngine() {
        engine.refresh();
    }

    public void stopEngine() {
        engine.stop();
    }

    public void resetEngine() {
        engine.reset();
    }

    /**
     * Static forwarders that call the matching instance method on the given bridge.
     */
    public static Object invokeTouchEvent(MapJsBridge mapJsBridge, float x, float y, String eventName) {
        return mapJsBridge.buildTouchEventBasic(x, y, eventName);
    }

    public static Object invokeGestureEvent(MapJsBridge mapJsBridge, int gestureType, int gestureState, String eventName) {
        return mapJsBridge.buildGestureEvent(gestureType, gestureState, eventName);
    }

    public static void invokeLevelChange(MapJsBridge mapJsBridge, CameraPosition cameraPosition, int i) {
        mapJsBridge.notifyLevelAndDragChange(cameraPosition, i);
    }

    /**
     * Static accessors that read or write the bridge's state fields directly.
     */
    public static CameraPosition getCameraPosition(MapJsBridge mapJsBridge) {
        return mapJsBridge.cameraPosition;
    }

    public static Map getCallbacks(MapJsBridge mapJsBridge) {
        return mapJsBridge.callbacks;
    }

    public static Object invokeAnimationEvent(MapJsBridge mapJsBridge, int animationNumber, String eventName) {
        return mapJsBridge.buildAnimationEvent(animationNumber, eventName);
    }

    public static MapWrapper getMapWrapper(MapJsBridge mapJsBridge) {
        return mapJsBridge.mapWrapper;
    }

    public static Object invokeMotionEvent(MapJsBridge mapJsBridge, String eventName) {
        return mapJsBridge.buildMotionEvent(eventName);
    }

    public static Object invokeZoomEvent(MapJsBridge mapJsBridge, String eventName) {
        return mapJsBridge.buildZoomEvent(eventName);
    }

    public static void invokeMoveCenter(MapJsBridge mapJsBridge, LatLng latLng) {
        mapJsBridge.moveCenter(latLng);
    }

    public static MapEngine getEngine(MapJsBridge mapJsBridge) {
        return mapJsBridge.engine;
    }

    /**
     * Each setter returns the value it assigned.
     */
    public static boolean setGestureActive(MapJsBridge mapJsBridge, boolean gestureActive) {
        return mapJsBridge.gestureActive = gestureActive;
    }

    public static CameraPosition setCameraPosition(MapJsBridge mapJsBridge, CameraPosition cameraPosition) {
        return mapJsBridge.cameraPosition = cameraPosition;
    }

    public static boolean setFlinging(MapJsBridge mapJsBridge, boolean flinging) {
        return mapJsBridge.flinging = flinging;
    }

    public static boolean isGestureActive(MapJsBridge mapJsBridge) {
        return mapJsBridge.gestureActive;
    }

    public static boolean isFlinging(MapJsBridge mapJsBridge) {
        return mapJsBridge.flinging;
    }

    public static float setLastZoom(MapJsBridge mapJsBridge, float lastZoom) {
        return mapJsBridge.lastZoom = lastZoom;
    }

    public static double setLastLatitude(MapJsBridge mapJsBridge, double lastLatitude) {
        return mapJsBridge.lastLatitude = lastLatitude;
    }

    public static double setLastLongitude(MapJsBridge mapJsBridge, double lastLongitude) {
        return mapJsBridge.lastLongitude = lastLongitude;
    }

    public static float getLastZoom(MapJsBridge mapJsBridge) {
        return mapJsBridge.lastZoom;
    }

    public static double getLastLongitude(MapJsBridge mapJsBridge) {
        return mapJsBridge.lastLongitude;
    }

    public static double getLastLatitude(MapJsBridge mapJsBridge) {
        return mapJsBridge.lastLatitude;
    }

    /**
     * Holder class for the lazily created shared instance. The constructor is still public, so
     * other instances can be made.
     */
    public static class SingletonHolder {
        public static final MapJsBridge INSTANCE = new MapJsBridge();

        public static MapJsBridge obtain() {
            return INSTANCE;
        }
    }

    /**
     * Builds a touch payload with no handle, as used for taps and long presses.
     */
    public final Object buildTouchEventBasic(float x, float y, String eventName) {
        return buildTouchEvent(x, y, eventName, null);
    }

    /**
     * Produces {"params":{engineId,x,y[,handle]},"eventName":...}, with engineId always 1.
     */
    public final Object buildTouchEvent(float x, float y, String eventName, String id) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("x", x);
            params.put("y", y);
            // An empty or null id leaves out the handle key rather than sending an empty value.
            if (!TextUtils.isEmpty(id)) {
                params.put("handle", id);
            }
            object.put("params", params);
            object.put("eventName", eventName);
        } catch (JSONException ex) {
            // On failure the partly filled object is still turned into a string and returned.
            ErrorLogger.log(ex);
        }
        return object.toString();
    }

    /**
     * gestureType comes from the camera listener (1 zoom in, 2 zoom out, 3 pan, 5 rotate, 6 tilt),
     * and gestureState is 1 at start or 3 at finish.
     */
    public final Object buildGestureEvent(int gestureType, int gestureState, String eventName) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("gestureType", gestureType);
            params.put("gestureState", gestureState);
            // Inertia is always reported as 0, even after a fling.
            params.put("hasInertia", 0);
            object.put("params", params);
            object.put("eventName", eventName);
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return object.toString();
    }

    /**
     * Sent after a move that changed the center. The motion value is the constant 1.
     */
    public final Object buildMotionEvent(String eventName) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("motion", 1);
            object.put("params", params);
            object.put("eventName", eventName);
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return object.toString();
    }

    /**
     * The zoomIn value is the constant 1, because the direction is not passed in.
     */
    public final Object buildZoomEvent(String eventName) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("zoomIn", 1);
            object.put("params", params);
            object.put("eventName", eventName);
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return object.toString();
    }

    /**
     * animaitonType is the 1, 2, 4 or 8 chosen in onCameraChangeFinish. The id and change-content
     * fields are always -1.
     */
    public final Object buildAnimationEvent(int animaitonType, String eventName) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("engineId", 1);
            params.put("animaitonId", -1);
            params.put("animationType", animaitonType);
            params.put("anmChangeContent", -1);
            object.put("params", params);
            object.put("eventName", eventName);
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return object.toString();
    }

    /**
     * The camera zoom is sent under the key "zoomIn", next to the final target and a type of 1
     * (center moved) or 2 (zoom only).
     */
    public final String buildLevelChangeEvent(String eventName, float zoom, double latitude, double longitude, int changeContent) {
        JSONObject object = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("zoomIn", zoom);
            params.put("lat", latitude);
            params.put("lon", longitude);
            params.put("type", changeContent);
            object.put("params", params);
            object.put("eventName", eventName);
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return object.toString();
    }

    /**
     * Called from both camera listeners whenever zoom, bearing or tilt differs from the start
     * snapshot.
     */
    public final void moveCenter(LatLng latLng) {
        engine.moveCenter(latLng);
    }

    /**
     * Null positions are ignored. Otherwise every "onMapLevelAndDragChange" callback gets the same
     * level-change payload.
     */
    public final void notifyLevelAndDragChange(CameraPosition cameraPosition, int i) {
        if (cameraPosition == null) {
            return;
        }
        List<JsFunctionCallback> functionCallbacks = callbacks.get("onMapLevelAndDragChange");
        if (functionCallbacks != null) {
            for (JsFunctionCallback cb : functionCallbacks) {
                cb.callback(buildLevelChangeEvent("onMapLevelAndDragChange", cameraPosition.zoom, cameraPosition.target.latitude, cameraPosition.target.longitude, i));
            }
        }
    }

}
