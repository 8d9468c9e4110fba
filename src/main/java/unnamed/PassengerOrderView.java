/*
 * Runs the passenger-side view of a ride order on an AMap map. It wraps a PassengerRouteManager,
 * turns numeric order statuses into one of three local OrderStates plus an SDK phase, and draws a
 * tip info window over the car marker showing remaining distance and time, a waiting timer or a
 * price. Route-manager callbacks store the remaining distance and time and call
 * scheduleTipRefresh, which posts to a main-looper handler that runs updateTipView. Each status
 * change sends an event through the JS bridge, advances `phase` and tells the route manager; while
 * `phase` is still 0, a separate drive RouteSearch draws a static RouteLine between the start and
 * end points. onDestroy cancels pending refreshes and drops the route manager, after which the
 * guarded methods do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.AMapPrivacyStatusListener;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.SCTXTestConfig;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerOrderView extends OrderOverlayBase {
    /**
     * Shown only in IN_CAR, on the path that is neither result code 302 nor route mode 3, and only
     * when `estimatedPrice` is non-zero.
     */
    public View priceLayout;
    /**
     * Starts hidden in initViews; only showCarInfoWindow and hideCarInfoWindow toggle it, and only
     * while `routeManager` is non-null.
     */
    public View statusContainer;

    /**
     * Selects which tip layout updateTipView draws; setOrderStatus sets it through setOrderState,
     * and completion statuses leave it unchanged.
     */
    public static enum OrderState {
        WAIT_CAR,
        TO_CAR,
        IN_CAR;

        private OrderState() {
        }
    }

    /**
     * Set to null by onDestroy, so the methods that check it become no-ops after teardown.
     */
    public PassengerRouteManager routeManager;
    public View dividerView;
    public View taxiView;
    public LinearLayout tipContentLayout;
    public LinearLayout tipLayout;
    /**
     * -1 means no start time yet; setStartTime keeps only the first value, and updateTipView hides
     * the waiting timer while it is -1.
     */
    public long startTimeMillis = -1;
    public TextView distanceText;
    public TextView priceText;
    public TextView timeText;
    public TextView statusText;
    /**
     * Receives the JSON error reports built in the route manager's onError; when it is null those
     * errors are dropped.
     */
    public JsFunctionCallback callback;
    public RouteSearch routeSearch;
    /**
     * The static pre-pickup route line; requestRoute will not search again while it exists, and
     * releaseRoute removes and clears it.
     */
    public RouteLine routeOverlay;
    /**
     * Gate for the async drive search: a result is used only while this is true, so releaseRoute
     * clearing it makes a late result be ignored.
     */
    public boolean routeSearching;
    public RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public synchronized void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            // Only result code 1000 with no overlay yet and a search still pending is accepted;
            // the flag is cleared at once so the first accepted result is the only one drawn.
            if (rCode == 1000 && PassengerOrderView.this.routeOverlay == null && PassengerOrderView.this.routeSearching) {
                PassengerOrderView.this.routeSearching = false;
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath != null) {
                        PassengerOrderView.this.routeOverlay = new RouteLine(PassengerOrderView.this.aMap, drivePath, PassengerOrderView.this.startPoint, PassengerOrderView.this.endPoint);
                        PassengerOrderView.this.routeOverlay.addRoute();
                        // Before pickup in route mode 3, the camera centres on the start point at
                        // zoom 16 instead of fitting the whole route.
                        if (PassengerOrderView.this.phase == 0) {
                            if (PassengerOrderView.this.routeMode == 3) {
                                PassengerOrderView.this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(PassengerOrderView.this.startPoint, 16.0f));
                                return;
                            }
                        }
                        // Otherwise the camera fits the route inside the margins currently held by
                        // mapHelper.
                        PassengerOrderView.this.routeOverlay.zoomToSpan(PassengerOrderView.this.mapHelper.getMarginLeft(), PassengerOrderView.this.mapHelper.getMarginTop(), PassengerOrderView.this.mapHelper.getMarginRight(), PassengerOrderView.this.mapHelper.getMarginBottom());
                    }
                }
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        }
    };
    /**
     * Callbacks grouped by tag; addCallback fills it, and tag 1 is the one the info-window click
     * notifies.
     */
    public Map<Integer, List<JsFunctionCallback>> callbackMap = new HashMap<>();
    public LatLng startPoint = null;
    public LatLng endPoint = null;
    public OrderState orderState = OrderState.WAIT_CAR;
    /**
     * Remaining distance in metres from the route callback; updateTipView shows it in metres below
     * 1000 and in kilometres from 1000 on.
     */
    public float distanceMeters;
    /**
     * Remaining time in seconds from the route callback; updateTipView formats it as minutes, or
     * as hours and minutes.
     */
    public long durationSeconds;
    /**
     * Holds the value passed to onDistanceUpdate; the IN_CAR tip shows it as the price, and 0
     * counts as no value.
     */
    public double estimatedPrice;
    /**
     * 0 before any status is applied, then 1 pickup, 2 waiting, 3 in service and 4 complete,
     * always matching the value last passed to routeManager.setOrderState by this class.
     */
    public int phase = 0;

    // Refreshes the tip view on the main thread; holds the view weakly.
    public static class MainHandler extends Handler {
        /**
         * Weak so a delayed tick does not keep a destroyed view alive; if the view has been
         * collected the message is ignored.
         */
        public WeakReference<PassengerOrderView> owner;

        public MainHandler(PassengerOrderView instance, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            PassengerOrderView v = this.owner.get();
            if (v != null) {
                // Every message leads to a refresh, whatever its `what` value; the class only ever
                // sends 0.
                v.updateTipView();
            }
        }
    }

    /**
     * Bound to the main looper so view updates run on the main thread whichever thread calls
     * scheduleTipRefresh.
     */
    public MainHandler handler = new MainHandler(this, Looper.getMainLooper());
    /**
     * Starts at 0, so the first non-zero status always passes the change check in setOrderStatus.
     */
    public int orderStatus;

    /**
     * Order matters: the views and info-window adapter must exist before the route manager is
     * built, and `routeManager` must be set before setRoute, because notifyOrderCreate calls it.
     * The values the superclass already stored (order property, status, margins, pending start
     * time) are then replayed into the new manager.
     */
    public PassengerOrderView(IAjxContext context, AMap aMap, String mode) {
        super(context, aMap, false, mode);
        initViews();
        // Any environment other than "publish" turns on the SDK test mode.
        if (!"publish".equals(AppConfigAccessor.getEnv())) {
            SCTXTestConfig.setTestEnable(true, 1);
        }
        this.routeManager = new PassengerRouteManager(this.context, this.aMap, this.mapHelper, new AMapPrivacyStatusListener() {
            @Override
            public void privacyStatusCallback(boolean showAgree) {
            }
        });
        this.routeManager.setViewMode(0);
        setRoute(this.orderProperty, this.pickUpPoint, this.dropOffPoint);
        setOrderStatus(this.statusCode);
        updateCameraMargin(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
        if (this.pendingStartTime != -1) {
            setStartTime(this.pendingStartTime);
        }
        this.routeManager.setPassengerOverlayRouteCallback(new PassengerRouteManager.PassengerRouteCallback() {
            @Override
            public void onRouteStatusChange(int state, float distance, long time, float remainingDistance, long remainingTime) {
                PassengerOrderView.this.distanceMeters = remainingDistance;
                PassengerOrderView.this.durationSeconds = remainingTime;
                PassengerOrderView.this.scheduleTipRefresh();
            }

            @Override
            public void onDriverPositionChange(LatLng driverPosition) {
            }

            @Override
            public void onError(int type, String errorInfo) {
                JSONObject jsonObject;
                if (PassengerOrderView.this.callback == null) {
                    return;
                }
                // Only error types 1014, 1015 and 1016 are forwarded. For example, 1014 sends
                // {"type":1014,"BeginPoint":{"lat":…,"lon":…}} built from the manager's start
                // point, and 1015 does the same with "EndPoint".
                if (type == 1014) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        JSONObject object = new JSONObject();
                        object.put("lat", PassengerOrderView.this.routeManager.getStartPoint().latitude);
                        object.put("lon", PassengerOrderView.this.routeManager.getStartPoint().longitude);
                        jsonObject.put("BeginPoint", object);
                    } catch (JSONException e) {
                        Logger5.error(e);
                    }
                    PassengerOrderView.this.callback.callback(jsonObject.toString());
                } else if (type == 1015) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                        JSONObject object = new JSONObject();
                        object.put("lat", PassengerOrderView.this.routeManager.getEndPoint().latitude);
                        object.put("lon", PassengerOrderView.this.routeManager.getEndPoint().longitude);
                        jsonObject.put("EndPoint", object);
                    } catch (JSONException e) {
                        Logger5.error(e);
                    }
                    PassengerOrderView.this.callback.callback(jsonObject.toString());
                } else if (type == 1016) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", type);
                    } catch (JSONException e) {
                        Logger5.error(e);
                    }
                    PassengerOrderView.this.callback.callback(jsonObject.toString());
                }
            }
        });
        // Markers are made non-clickable, and the car marker gets a z-index of 200 so it draws
        // above the start and end markers at 1 and the info-window marker raised to 2.
        this.routeManager.getCarMarker().setClickable(false);
        this.routeManager.getStartPointMarker().setClickable(false);
        this.routeManager.getEndPointMarker().setClickable(false);
        this.routeManager.getStartPointMarker().setZIndex(1.0f);
        this.routeManager.getEndPointMarker().setZIndex(1.0f);
        this.routeManager.getCarMarker().setZIndex(200.0f);
    }

    @Override
    public void onDistanceUpdate(String orderId, double distance) {
        // Stores the value, refreshes the tip and then notifies the JS side with a fixed action
        // code; a bridge failure is swallowed without logging.
        this.estimatedPrice = distance;
        scheduleTipRefresh();
        try {
            JSONObject json = new JSONObject();
            json.put("actionCode", "111110012");
            ServiceLocator.get(JsBridge.class).callJs("sctxModule", json.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void onExtraData(List<LatLng> latlngList, JSONObject extraData, boolean drawNavLine, String orderId) {
    }

    @Override
    public void addCallback(int tag, JsFunctionCallback callback) {
        // Lists are created on first use per tag and never take the same callback twice; for
        // example, adding callback A to tag 1 twice leaves [A].
        List<JsFunctionCallback> list = this.callbackMap.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            this.callbackMap.put(tag, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    @Override
    public void requestRoute() {
        // Searches only when both points are known and no route line is drawn yet; otherwise it
        // does nothing.
        if (this.startPoint != null && this.endPoint != null && this.routeOverlay == null) {
            // The search client is created lazily; if creation throws, `routeSearch` stays null
            // and no query is sent.
            if (this.routeSearch == null) {
                try {
                    this.routeSearch = new RouteSearch(AMapAppGlobal.getApplication());
                    this.routeSearch.setRouteSearchListener(this.routeSearchListener);
                } catch (AMapException e) {
                    Logger5.error(e);
                }
            }
            // Drive query with mode 1 and no waypoints, avoid areas or avoid road.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(new LatLonPoint(this.startPoint.latitude, this.startPoint.longitude), new LatLonPoint(this.endPoint.latitude, this.endPoint.longitude)), 1, null, null, "");
            // Set before the async call so the listener accepts the reply.
            this.routeSearching = true;
            if (this.routeSearch != null) {
                this.routeSearch.calculateDriveRouteAsyn(query);
            }
        }
    }

    @Override
    public void onUnbindCallback(JsFunctionCallback callback) {
    }

    @Override
    public void onBindCallback(JsFunctionCallback callback) {
    }

    @Override
    public void onSetStatusText(String text) {
    }

    @Override
    public void onSetTitle(String text) {
    }

    @Override
    public void onRegisterCallback(JsFunctionCallback callback) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onRequestData(String api, JsFunctionCallback callback) {
    }

    @Override
    public void onPositionChanged(LatLng latlng) {
    }

    @Override
    public void setOrderStatus(int status) {
        // A repeated status does nothing, so each status fires its notify call and JS event only
        // once in a row.
        if (this.orderStatus != status) {
            this.orderStatus = status;
            super.setOrderStatus(status);
            // 35000 and 45000 go to pickup with WAIT_CAR, 55000 to waiting with TO_CAR and 65000
            // to service with IN_CAR. 75000, 85000, 100000 and 105000 complete the order without
            // changing `orderState`; any other value is only stored.
            switch (status) {
                case 35000:
                    notifyPickup();
                    setOrderState(OrderState.WAIT_CAR);
                    return;
                case 45000:
                    notifyPickup();
                    setOrderState(OrderState.WAIT_CAR);
                    return;
                case 55000:
                    notifyWaiting();
                    setOrderState(OrderState.TO_CAR);
                    return;
                case 65000:
                    notifyStartService();
                    setOrderState(OrderState.IN_CAR);
                    return;
                case 75000:
                    onComplete();
                    return;
                case 85000:
                    onComplete();
                    return;
                case 100000:
                    onComplete();
                    return;
                case 105000:
                    onComplete();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void setStartTime(long startTime) {
        // Only the first start time is kept and triggers a refresh, but every call, later ones
        // included, forwards its own time to the JS side.
        if (this.startTimeMillis == -1) {
            this.startTimeMillis = startTime;
            scheduleTipRefresh();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("actionCode", "111110014");
            json.put("time", startTime + "");
            ServiceLocator.get(JsBridge.class).callJs("sctxModule", json.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void setAutoZoomInterval(int seconds) {
        if (this.routeManager != null) {
            // A negative value turns auto-fit off; zero or more turns it on with that many seconds
            // between fits.
            if (seconds < 0) {
                this.routeManager.setAutoZoomToSpanEnable(false);
                return;
            }
            this.routeManager.setAutoZoomToSpanEnable(true);
            this.routeManager.setAutoZoomToSpanInterval(seconds);
        }
    }

    @Override
    public void updateCameraMargin(int left, int top, int right, int bottom) {
        // Before pickup, it fits the static route line if one exists and the route mode is not 3;
        // otherwise it centres on the start point at zoom 16.
        if (this.phase == 0) {
            if (this.routeMode != 3) {
                if (this.routeOverlay != null) {
                    this.routeOverlay.zoomToSpan(left, top, right, bottom);
                    return;
                }
            }
            this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.startPoint, 16.0f));
        } else if (this.routeManager != null) {
            // After pickup, margins go to the route manager in left, right, top, bottom order,
            // followed by a fit.
            this.routeManager.setNavigationLineMargin(left, right, top, bottom);
            this.routeManager.zoomToSpan();
        }
    }

    @Override
    public void setCarMarkerVisible(boolean visible) {
        if (this.routeManager != null && this.routeManager.getCarMarker() != null) {
            this.routeManager.getCarMarker().setVisible(visible);
        }
    }

    @Override
    public void setEndMarkerVisible(boolean visible) {
        if (this.routeManager != null && this.routeManager.getEndPointMarker() != null) {
            this.routeManager.getEndPointMarker().setVisible(visible);
        }
    }

    @Override
    public void setStartMarkerVisible(boolean visible) {
        // Like the other marker toggles, this skips silently when the manager or the marker is
        // missing.
        boolean hasStartMarker = false;
        if ((this.routeManager != null) && (this.routeManager.getStartPointMarker() != null)) {
            hasStartMarker = true;
        }
        if (hasStartMarker) {
            this.routeManager.getStartPointMarker().setVisible(visible);
        }
    }

    @Override
    public void onComplete() {
        // Marks phase 4, tells JS, moves the manager to state 4 and unregisters the order's state
        // listener; the tip keeps its last OrderState.
        if (this.routeManager != null) {
            this.phase = 4;
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", getOrderId());
                json.put("action", "onComplete");
                json.put("orderState", this.orderProperty.getOrderType() + "");
                ServiceLocator.get(JsBridge.class).callJs("sdkSetOrderState", json.toString());
            } catch (Exception e) {
                Logger5.error(e);
            }
            this.routeManager.setOrderState(4);
            OrderStateListenerManager.getInstance().removeListener(getOrderId());
        }
    }

    @Override
    public void updatePositions(String orderId, String mapInfo) {
        // Expects JSON such as {"pickUpPos":{"lat":…,"lon":…,"icon":"…"},"endPos":{…}}; either key
        // may be missing.
        LatLng startLatLng = null;
        LatLng endLatLng = null;
        String startIcon = null;
        String endIcon = null;
        try {
            JSONObject json = new JSONObject(mapInfo);
            if (json.has("pickUpPos")) {
                JSONObject posObject = json.optJSONObject("pickUpPos");
                if (posObject != null) {
                    double lon = posObject.optDouble("lon");
                    double lat = posObject.optDouble("lat");
                    startIcon = posObject.optString("icon");
                    startLatLng = new LatLng(lat, lon);
                }
            }
            if (json.has("endPos")) {
                JSONObject posObject = json.optJSONObject("endPos");
                if (posObject != null) {
                    double lon = posObject.optDouble("lon");
                    double lat = posObject.optDouble("lat");
                    endIcon = posObject.optString("icon");
                    endLatLng = new LatLng(lat, lon);
                }
            }
        } catch (Exception e) {
            Logger5.error(e);
        }
        // With neither point present, nothing changes, icons included.
        if (startLatLng == null && endLatLng == null) {
            return;
        }
        // A non-empty icon that loads is applied both to mapHelper and to the live marker, so
        // current and future markers match.
        if (!TextUtils.isEmpty(endIcon)) {
            Bitmap iconBitmap = IconLoader.loadBitmap(this.ajxContext, endIcon);
            if (iconBitmap != null) {
                this.mapHelper.endPointIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                this.routeManager.getEndPointMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
            }
        }
        if (!TextUtils.isEmpty(startIcon)) {
            Bitmap iconBitmap = IconLoader.loadBitmap(this.ajxContext, startIcon);
            if (iconBitmap != null) {
                this.mapHelper.startPointIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                this.routeManager.getStartPointMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
            }
        }
        try {
            // The local fields are updated as well, because requestRoute and the camera code read
            // them.
            if (endLatLng != null) {
                this.endPoint = endLatLng;
                this.routeManager.setEndPosition(endLatLng);
            }
            if (startLatLng != null) {
                this.startPoint = startLatLng;
                this.routeManager.setStartPosition(startLatLng);
            }
        } catch (com.amap.api.maps.AMapException e) {
            ErrorReporter.report(e);
        }
        // Resends the order property with the new points, then re-applies the manager's current
        // state so it redraws for the moved points.
        notifyOrderCreate();
        this.routeManager.setOrderState(this.routeManager.getOrderState());
    }

    /**
     * Stores the points and property without drawing; notifyOrderCreate pushes them into the route
     * manager.
     */
    public void setRoute(OrderProperty property, LatLng pickUpPoint, LatLng dropOffPoint) {
        this.startPoint = pickUpPoint;
        this.endPoint = dropOffPoint;
        this.orderProperty = property;
        notifyOrderCreate();
    }

    @Override
    public void onDestroy(String orderId) {
        // Drops any pending refresh or waiting-timer tick, so no view update runs after teardown.
        this.handler.removeMessages(0);
        if (this.routeManager != null) {
            this.routeManager.destroy();
            this.routeManager = null;
        }
        releaseRoute();
        if (this.callbackMap != null) {
            this.callbackMap.clear();
        }
        this.callback = null;
    }

    @Override
    public void setCallback(JsFunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void releaseRoute() {
        this.routeSearching = false;
        if (this.routeOverlay != null) {
            this.routeOverlay.remove();
            this.routeOverlay = null;
        }
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.tipLayout = (LinearLayout) inflater.inflate(R.layout.map_tip_view, null);
        this.statusContainer = this.tipLayout.findViewById(R.id.tip_status_container);
        // 8 is View.GONE; the container stays hidden until a state shows the car info window.
        this.statusContainer.setVisibility(8);
        this.priceText = (TextView) this.tipLayout.findViewById(R.id.tip_price_info);
        this.timeText = (TextView) this.tipLayout.findViewById(R.id.tip_time_info);
        this.distanceText = (TextView) this.tipLayout.findViewById(R.id.tip_distance_info);
        this.statusText = (TextView) this.tipLayout.findViewById(R.id.tip_tv);
        this.tipContentLayout = (LinearLayout) this.tipLayout.findViewById(R.id.tip_lyt);
        this.priceLayout = this.tipLayout.findViewById(R.id.lyt_price);
        this.dividerView = this.tipLayout.findViewById(R.id.tip_divider);
        this.taxiView = this.tipLayout.findViewById(R.id.tip_taxi);
        // On screens 720 px wide or less, the price text shrinks to 13 sp (unit 2 is scaled
        // pixels).
        if (this.context.getResources().getDisplayMetrics().widthPixels <= 720) {
            this.priceText.setTextSize(2, 13.0f);
        }
        // Every marker's info window is the same tipLayout view, refreshed every 1000 ms, and
        // opening it lifts that marker's z-index to 2.
        this.mapHelper.infoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
            @Override
            public long getInfoWindowUpdateTime() {
                return 1000;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                marker.setZIndex(2.0f);
                return PassengerOrderView.this.tipLayout;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        this.aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // A click sends the tag-1 callbacks the status JSON, for example
                // {"type":1,"status":55000}.
                List<JsFunctionCallback> callbacks = PassengerOrderView.this.callbackMap.get(1);
                if (callbacks != null) {
                    for (JsFunctionCallback callback : callbacks) {
                        callback.callback(PassengerOrderView.this.buildStatusJson());
                    }
                }
            }
        });
    }

    public void updateTipView() {
        String leftDistance = "";
        String leftTime = "";
        // Distance and time text is built only for WAIT_CAR and IN_CAR; TO_CAR shows the waiting
        // timer instead.
        if (this.orderState == OrderState.WAIT_CAR || this.orderState == OrderState.IN_CAR) {
            String format;
            float distance = this.distanceMeters;
            long duration = this.durationSeconds;
            // For example, 850 m shows as "850" with the metre unit, and 2360 m as "2.4" with the
            // kilometre unit.
            if (distance < 1000.0f) {
                format = ((int) distance) + "米";
            } else {
                DecimalFormat df = new DecimalFormat("0.0");
                format = df.format((double) (distance / 1000.0f)) + "公里";
            }
            leftDistance = format;
            // Under 60 s shows one minute; 150 s shows 2 minutes (floored); 3720 s shows 1 hour 2
            // minutes; 7200 s shows 2 hours with no minutes part.
            if (duration < 60) {
                leftTime = "1分钟";
            } else if (duration >= 60 && duration < 3600) {
                leftTime = ((int) (duration / 60)) + "分钟";
            } else if (duration >= 3600) {
                int minuteRemindSecond = (((int) duration) % 3600) / 60;
                leftTime = ((int) (duration / 3600)) + "小时";
                if (minuteRemindSecond > 0) {
                    leftTime = leftTime + minuteRemindSecond + "分钟";
                }
            }
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(-7434610);
        SpannableString highlightText;
        switch (this.orderState) {
            case WAIT_CAR:
                this.tipContentLayout.setVisibility(8);
                this.statusText.setVisibility(0);
                this.statusText.setMinEms(8);
                highlightText = new SpannableString("距您 " + leftDistance + " 约" + leftTime);
                // Colours only the label at the start of the text, so the values keep the default
                // colour.
                highlightText.setSpan(colorSpan, 0, 2, 17);
                this.statusText.setText(highlightText);
                showCarInfoWindow();
                return;
            case TO_CAR:
                this.tipContentLayout.setVisibility(8);
                this.statusText.setVisibility(0);
                this.statusText.setMinEms(5);
                long currentTime = System.currentTimeMillis();
                // The timer stays hidden while the start time is unset or still in the future.
                if (this.startTimeMillis == -1 || currentTime < this.startTimeMillis) {
                    hideCarInfoWindow();
                } else {
                    // Elapsed whole seconds since the start time; formatElapsed returns null from
                    // a full day on, which also hides the window.
                    String waitTime = formatElapsed((currentTime - this.startTimeMillis) / 1000);
                    if (waitTime != null) {
                        highlightText = new SpannableString("已等待 " + waitTime);
                        highlightText.setSpan(colorSpan, 0, 4, 17);
                        this.statusText.setText(highlightText);
                        showCarInfoWindow();
                    } else {
                        hideCarInfoWindow();
                    }
                }
                // Keep the waiting timer ticking once per second.
                this.handler.sendEmptyMessageDelayed(0, 1000);
                // scheduleTipRefresh removes message 0 before sending, so outside refreshes do not
                // stack extra ticks on this loop.
                return;
            case IN_CAR:
                this.tipContentLayout.setVisibility(0);
                this.statusText.setVisibility(8);
                highlightText = new SpannableString("距离终点 " + leftDistance);
                highlightText.setSpan(colorSpan, 0, 4, 17);
                this.distanceText.setText(highlightText);
                highlightText = new SpannableString("预计行驶 " + leftTime);
                highlightText.setSpan(colorSpan, 0, 4, 17);
                this.timeText.setText(highlightText);
                // Result code 302 hides the price and shows the taxi view; route mode 3 hides the
                // price and divider and does not call showCarInfoWindow.
                if (this.resultCode == 302) {
                    this.priceLayout.setVisibility(8);
                    this.taxiView.setVisibility(0);
                    showCarInfoWindow();
                    return;
                } else if (this.routeMode == 3) {
                    this.priceLayout.setVisibility(8);
                    this.dividerView.setVisibility(8);
                    return;
                } else {
                    // A zero estimate counts as unknown: "--" is set but the price and divider are
                    // hidden.
                    if (this.estimatedPrice == 0.0d) {
                        this.priceText.setText("--");
                        this.priceLayout.setVisibility(8);
                        this.dividerView.setVisibility(8);
                    } else {
                        this.priceText.setText("" + this.estimatedPrice);
                        this.priceLayout.setVisibility(0);
                        this.dividerView.setVisibility(0);
                    }
                    showCarInfoWindow();
                    return;
                }
            default:
                return;
        }
    }

    // Formats seconds as [HH:]MM:SS; returns null from one full day on.
    public final String formatElapsed(long totalSeconds) {
        // Examples: 125 gives "02:05" and 3725 gives "01:02:05"; because of this check the hour is
        // always below 24.
        if (totalSeconds >= 86400) {
            return null;
        }
        int second = (int) (totalSeconds % 60);
        int minute = (int) ((totalSeconds / 60) % 60);
        int hour = ((int) (totalSeconds / 3600)) % 24;
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                builder.append("0");
            }
            builder.append(hour).append(":");
        }
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute).append(":");
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        return builder.toString();
    }

    /**
     * Returns an empty string if building the JSON fails.
     */
    public final String buildStatusJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 1);
            json.put("status", this.statusCode);
            return json.toString();
        } catch (JSONException e) {
            Logger5.error(e);
            return "";
        }
    }

    /**
     * Removing before sending collapses repeated requests into one pending refresh.
     */
    public void scheduleTipRefresh() {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    public void showCarInfoWindow() {
        if (this.routeManager != null) {
            Marker carMarker = this.routeManager.getCarMarker();
            if (carMarker != null) {
                carMarker.showInfoWindow();
            }
            // The status container is shown even when the car marker is missing.
            this.statusContainer.setVisibility(0);
        }
    }

    public void hideCarInfoWindow() {
        if (this.routeManager != null) {
            Marker carMarker = this.routeManager.getCarMarker();
            if (carMarker != null) {
                carMarker.hideInfoWindow();
            }
            this.statusContainer.setVisibility(8);
        }
    }

    /**
     * Every state change redraws the tip, including a change to the same state.
     */
    public void setOrderState(OrderState state) {
        this.orderState = state;
        scheduleTipRefresh();
    }

    /**
     * Called from setRoute at construction and from updatePositions. In phase 0 with route mode 3
     * it also centres on the start point, and the JS event is sent even if the manager update then
     * fails.
     */
    public void notifyOrderCreate() {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", getOrderId());
            json.put("action", "onOrderCreate");
            json.put("orderState", this.orderProperty.getOrderType() + "");
            ServiceLocator.get(JsBridge.class).callJs("sdkSetOrderState", json.toString());
        } catch (Exception e) {
            Logger5.error(e);
        }
        try {
            this.routeManager.setOrderProperty(this.orderProperty, this.startPoint, this.endPoint, this.passengerIcon, this.driverIcon);
            if (this.phase == 0 && this.routeMode == 3) {
                this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.startPoint, 16.0f));
            }
        } catch (com.amap.api.maps.AMapException e) {
            Logger5.error(e);
        }
    }

    public void notifyPickup() {
        if (this.routeManager != null) {
            // Phase and manager state are still set if the JS call fails; the whole method is
            // skipped once `routeManager` is null.
            this.phase = 1;
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", getOrderId());
                json.put("action", "onPickup");
                json.put("orderState", this.orderProperty.getOrderType() + "");
                ServiceLocator.get(JsBridge.class).callJs("sdkSetOrderState", json.toString());
            } catch (Exception e) {
                Logger5.error(e);
            }
            this.routeManager.setOrderState(1);
        }
    }

    public void notifyWaiting() {
        if (this.routeManager != null) {
            // Same pattern as notifyPickup, moving phase and manager state to 2.
            this.phase = 2;
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", getOrderId());
                json.put("action", "onWaiting");
                json.put("orderState", this.orderProperty.getOrderType() + "");
                ServiceLocator.get(JsBridge.class).callJs("sdkSetOrderState", json.toString());
            } catch (Exception e) {
                Logger5.error(e);
            }
            this.routeManager.setOrderState(2);
        }
    }

    public void notifyStartService() {
        if (this.routeManager != null) {
            // Same pattern, moving to 3; from this phase on, updateCameraMargin hands margins to
            // the route manager.
            this.phase = 3;
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", getOrderId());
                json.put("action", "onStartService");
                json.put("orderState", this.orderProperty.getOrderType() + "");
                ServiceLocator.get(JsBridge.class).callJs("sdkSetOrderState", json.toString());
            } catch (Exception e) {
                Logger5.error(e);
            }
            this.routeManager.setOrderState(3);
        }
    }
}
