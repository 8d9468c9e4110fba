/*
 * A single map point parsed from JSON fields lat, lon and icon, with a timestamp supplied by the
 * caller.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutePoint {
    public double latitude;
    public double longitude;
    public String iconUrl;
    public long timestamp;

    /**
     * Returns null when the JSON parses but the point is invalid; when the JSON is malformed, it
     * returns the point still holding its default values instead.
     */
    public static RoutePoint parse(String jsonStr, long timestamp) {
        RoutePoint point = new RoutePoint();
        try {
            JSONObject json = new JSONObject(jsonStr);
            point.timestamp = timestamp;
            point.latitude = json.optDouble("lat");
            point.longitude = json.optDouble("lon");
            point.iconUrl = json.optString("icon");
            return point.isValid() ? point : null;
        } catch (JSONException e) {
            Logger5.logError(e);
            return point;
        }
    }

    public final boolean isValid() {
        // Requires strictly positive coordinates, so zero or negative latitude or longitude is
        // rejected; a missing key gives NaN from optDouble, which also fails; for example, 31.2,
        // 121.5 with icon "a" is valid.
        return latitude > 0 && longitude > 0 && !TextUtils.isEmpty(iconUrl);
    }
}
