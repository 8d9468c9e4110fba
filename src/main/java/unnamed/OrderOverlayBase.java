/*
 * Parses the page's order JSON in the constructor into fields that subclasses read. Parsing is
 * lenient: every value uses its opt default when missing. At the end of construction the overlay
 * registers itself with OrderStateListenerManager under its order id. setOrderStatus updates the
 * stored status and informs OrderStateMonitor. Destroy requests from the manager go to the
 * subclass's onDestroy.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.RouteOverlayOptions;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * One order's overlay on the map, made by a page with the order's info as JSON: orderId,
 * orderType, status, routeMode, resultCode, startTime, pickUpPos/endPos {lat, lon} and margins
 * {left, top, right, bottom}. It is the order's listener in OrderStateListenerManager, and each
 * order status it is given goes to OrderStateMonitor.
 */
public abstract class OrderOverlayBase implements OrderStateListener {
    public final IAjxContext ajxContext;
    public final Context context;
    public final AMap aMap;
    public final boolean isDriver;
    /**
     * Carries the margins from the order JSON, applied at construction.
     */
    public final RouteOverlayOptions mapHelper = new RouteOverlayOptions();
    public OrderProperty orderProperty;
    public LatLng pickUpPoint;
    public LatLng dropOffPoint;
    public BitmapDescriptor passengerIcon;
    public BitmapDescriptor driverIcon;
    public int statusCode;
    public int routeMode;
    public int resultCode;
    /**
     * -1 means no start time was given.
     */
    public long pendingStartTime = -1;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    public OrderOverlayBase(IAjxContext ajxContext, AMap aMap, boolean isDriver, String orderInfo) {
        this.ajxContext = ajxContext;
        this.context = ajxContext.getNativeContext();
        this.aMap = aMap;
        this.isDriver = isDriver;
        JSONObject info;
        try {
            // JSON that cannot be parsed is logged and replaced by an empty object. Then the order
            // id is "", the numbers are 0, both points are null and the start time is -1.
            info = new JSONObject(orderInfo);
        } catch (Exception e) {
            Logger5.error(e);
            info = new JSONObject();
        }
        // optString gives "" for a missing orderId, so overlays without an id all register under
        // "".
        orderProperty = new OrderProperty(info.optInt("orderType"), info.optString("orderId"));
        pickUpPoint = point(info.optJSONObject("pickUpPos"));
        dropOffPoint = point(info.optJSONObject("endPos"));
        statusCode = info.optInt("status");
        routeMode = info.optInt("routeMode");
        resultCode = info.optInt("resultCode");
        pendingStartTime = info.optLong("startTime", -1);
        JSONObject margins = info.optJSONObject("margins");
        // Without a margins object all four margins stay 0.
        if (margins != null) {
            marginLeft = margins.optInt("left");
            marginTop = margins.optInt("top");
            marginRight = margins.optInt("right");
            marginBottom = margins.optInt("bottom");
        }
        mapHelper.margin(marginLeft, marginTop, marginRight, marginBottom);
        // Registered last, once every field above has been set from the JSON.
        OrderStateListenerManager.getInstance().addListener(getOrderId(), this);
    }

    private static LatLng point(JSONObject pos) {
        // A missing lat or lon becomes NaN, since optDouble defaults to NaN.
        return pos == null ? null : new LatLng(pos.optDouble("lat"), pos.optDouble("lon"));
    }

    public String getOrderId() {
        return orderProperty.getOrderId();
    }

    /** The order's status as it arrives; the monitor is told of each one. */
    public void setOrderStatus(int status) {
        statusCode = status;
        // The monitor is told of every call, even when the status has not changed.
        OrderStateMonitor.onOrderStateChanged(getOrderId(), status);
    }

    @Override
    public void destroy(String reason) {
        // The reason is not passed on; the overlay's own order id is.
        onDestroy(getOrderId());
    }

    /**
     * The abstract hooks from here on are for the subclass's drawing and script callbacks; of
     * them, the base class itself calls only onDestroy.
     */
    public abstract void onDistanceUpdate(String orderId, double distance);

    public abstract void onExtraData(List<LatLng> latlngList, JSONObject extraData, boolean drawNavLine, String orderId);

    public abstract void addCallback(int tag, JsFunctionCallback callback);

    public abstract void requestRoute();

    public abstract void onUnbindCallback(JsFunctionCallback callback);

    public abstract void onBindCallback(JsFunctionCallback callback);

    public abstract void onSetStatusText(String text);

    public abstract void onSetTitle(String text);

    public abstract void onRegisterCallback(JsFunctionCallback callback);

    public abstract void onMessage(String message);

    public abstract void onRequestData(String api, JsFunctionCallback callback);

    public abstract void onPositionChanged(LatLng latlng);

    public abstract void setStartTime(long startTime);

    public abstract void setAutoZoomInterval(int seconds);

    public abstract void updateCameraMargin(int left, int top, int right, int bottom);

    public abstract void setCarMarkerVisible(boolean visible);

    public abstract void setEndMarkerVisible(boolean visible);

    public abstract void setStartMarkerVisible(boolean visible);

    public abstract void onComplete();

    public abstract void updatePositions(String orderId, String mapInfo);

    public abstract void onDestroy(String orderId);

    public abstract void setCallback(JsFunctionCallback callback);

    public abstract void clearCallback();

    public abstract void releaseRoute();
}
