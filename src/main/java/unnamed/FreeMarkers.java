/*
 * Turns a JSON array of marker entries into RoutePoint objects stamped with the given time. It
 * keeps only the entries RoutePoint.parse accepts and preserves their order.
 */
package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The free markers drawn with a route ({lon, lat, icon} each); entries that are not valid points
 * are dropped.
 */
public class FreeMarkers {
    public final List<RoutePoint> markers = new ArrayList<>();

    /** Null for a missing array. */
    public static FreeMarkers parse(JSONArray array, long timestamp) {
        if (array == null) {
            // A missing array gives null, while an array with no valid entries gives an empty
            // FreeMarkers.
            return null;
        }
        FreeMarkers freeMarkers = new FreeMarkers();
        for (int i = 0; i < array.length(); i++) {
            // Each entry is passed as its string form, so an object entry becomes its JSON text
            // and an absent slot becomes "null".
            RoutePoint point = RoutePoint.parse(String.valueOf(array.opt(i)), timestamp);
            if (point != null) {
                freeMarkers.markers.add(point);
            }
        }
        return freeMarkers;
    }
}
