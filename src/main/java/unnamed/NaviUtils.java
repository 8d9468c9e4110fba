/*
 * Stateless helpers. calcBearing builds two platform Location objects with an empty provider name
 * and uses Location.bearingTo. toJson copies the path's remaining distance and time into a new
 * JSONObject.
 */
package unnamed;

import android.location.Location;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation helpers: bearing between two points, progress as JSON for the page scripts.
 */
public class NaviUtils {
    /** Degrees clockwise from north, from one point toward the other. */
    public static float calcBearing(NaviLatLng from, NaviLatLng to) {
        Location start = new Location("");
        start.setLatitude(from.getLatitude());
        start.setLongitude(from.getLongitude());
        Location end = new Location("");
        end.setLatitude(to.getLatitude());
        end.setLongitude(to.getLongitude());
        // bearingTo returns -180 to 180. Adding 360 and taking the remainder maps that to 0 up to
        // 360: -90 becomes 270, and 45 stays 45.
        return (start.bearingTo(end) + 360) % 360;
    }

    public static JSONObject toJson(NaviInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("pathRetainDistance", info.getPathRetainDistance());
            json.put("pathRetainTime", info.getPathRetainTime());
        } catch (JSONException e) {
            // On failure the error is logged and the partly filled object is returned.
            ErrorLogger.log(e);
        }
        return json;
    }
}
