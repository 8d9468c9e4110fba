/*
 * Parses a walk route request from JSON into public fields in one pass, with the points and the
 * padding going through their own small parsers. Missing optional fields become empty strings, NaN
 * coordinates or zero padding sides.
 */
package unnamed;

import android.graphics.Rect;

import com.autonavi.minimap.ajx3.util.DimensionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A walk navigation request from a page script: order, route type, the walker's icon, start and
 * end points (position, icon, anchor) and the map padding (page units, kept as pixels).
 */
public class WalkRouteData {
    public String orderId;
    public String routeType;
    public String locationIcon;
    public Point startPoint;
    public Point endPoint;
    public Rect mapPadding;

    public static class Point {
        public double lat;
        public double lng;
        public String icon;
        public double anchorX;
        public double anchorY;

        static Point parse(JSONObject json) {
            Point point = new Point();
            // A missing lat or lng gives NaN from optDouble, not 0.
            point.lat = json.optDouble("lat");
            point.lng = json.optDouble("lng");
            point.icon = json.optString("icon");
            // Anchors missing from the JSON default to 0.5 and 1.0. Values that are given are used
            // as they are, with no range check.
            point.anchorX = json.optDouble("anchorX", 0.5);
            point.anchorY = json.optDouble("anchorY", 1.0);
            return point;
        }
    }

    /** Start and end points are required. */
    public static WalkRouteData parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        WalkRouteData data = new WalkRouteData();
        data.orderId = object.optString("orderId");
        data.routeType = object.optString("routeType");
        data.locationIcon = object.optString("locationIcon");
        // getJSONObject throws JSONException when either point is missing, so the whole parse
        // fails instead of returning a half-filled request.
        data.startPoint = Point.parse(object.getJSONObject("startPoint"));
        data.endPoint = Point.parse(object.getJSONObject("endPoint"));
        JSONObject padding = object.optJSONObject("mapPadding");
        // An absent mapPadding becomes an empty object, so every side reads 0 before it is
        // converted to pixels.
        padding = padding != null ? padding : new JSONObject();
        data.mapPadding = new Rect(DimensionUtils.standardUnitToPixel(padding.optInt("left")),
                DimensionUtils.standardUnitToPixel(padding.optInt("top")),
                DimensionUtils.standardUnitToPixel(padding.optInt("right")),
                DimensionUtils.standardUnitToPixel(padding.optInt("bottom")));
        return data;
    }
}
