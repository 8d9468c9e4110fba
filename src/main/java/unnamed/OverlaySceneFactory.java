/*
 * Parses a JSON array into HeatMapData and turns each of its groups into one weighted area of a
 * CustomOverlayScene, reading each point from its "lat" and "lon" fields.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the navi map's large-area scene from HeatMapData JSON; null when it holds no area.
 */
public final class OverlaySceneFactory {
    public static CustomOverlayScene create(String json) {
        HeatMapData data;
        try {
            data = HeatMapData.fromJson(new JSONArray(json));
        } catch (Exception e) {
            return null;
        }
        if (data == null || !data.hasGroups()) {
            return null;
        }
        CustomOverlayScene scene = new CustomOverlayScene();
        for (HeatMapData.Group group : data.groups) {
            List<LatLng> points = new ArrayList<>();
            for (int i = 0; i < group.points.length(); i++) {
                JSONObject point = group.points.optJSONObject(i);
                // A missing lat or lon reads as NaN, which is optDouble's default.
                points.add(new LatLng(point.optDouble("lat"), point.optDouble("lon")));
            }
            scene.addArea(points, group.weight);
        }
        return scene;
    }
}
