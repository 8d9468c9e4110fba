/*
 * Parses a JSON array of weighted point lists into groups, each holding its points as lon/lat
 * objects and an integer weight. fromJson drives the parse and calls toLonLatArray for each
 * entry's point_list. Entries that fail to parse or end up with no points are skipped, so the
 * group list can be empty even when the input is not.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatMapData {
    public static class Group {
        public JSONArray points;
        public int weight;
    }

    public List<Group> groups = new ArrayList();

    @Nullable
    public static JSONArray toLonLatArray(@NonNull JSONArray source) {
        JSONArray result = new JSONArray();
        // An empty source gives null, not an empty array; fromJson treats both as having no
        // points.
        if (source.length() == 0) {
            return null;
        }
        for (int i = 0; i < source.length(); i++) {
            try {
                JSONObject point = source.getJSONObject(i);
                // optDouble gives NaN for a missing key, and putting NaN throws JSONException. For
                // example, {"latitude": 30} is dropped, and so is any element that is not an
                // object.
                double latitude = point.optDouble("latitude");
                double longitude = point.optDouble("longitude");
                JSONObject converted = new JSONObject();
                converted.put("lon", longitude);
                converted.put("lat", latitude);
                result.put(converted);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    public boolean hasGroups() {
        return !this.groups.isEmpty();
    }

    @Nullable
    public static HeatMapData fromJson(@NonNull JSONArray source) {
        int length = source.length();
        if (length == 0) {
            return null;
        }
        HeatMapData heatMapData = new HeatMapData();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = source.getJSONObject(i);
                // A missing or non-array point_list throws, which skips only this entry.
                JSONArray pointList = item.getJSONArray("point_list");
                if (pointList.length() != 0) {
                    JSONArray lonLatArray = toLonLatArray(pointList);
                    if (lonLatArray != null && lonLatArray.length() != 0) {
                        // A missing weight defaults to 0.
                        int weight = item.optInt("weight", 0);
                        Group group = new Group();
                        group.points = lonLatArray;
                        group.weight = weight;
                        heatMapData.groups.add(group);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return heatMapData;
    }
}
