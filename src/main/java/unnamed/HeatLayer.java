/*
 * Builds a heat map layer on the map from parsed HeatMapData. parse stores the data, show rebuilds
 * the layer from every group's points, and hide destroys it. A weight set through setWeight
 * overrides each group's own weight and redraws a layer already on screen. show, setWeight and
 * getPosition all rely on a successful parse first.
 */
package unnamed;

import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.WeightedLatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A heat layer of the overlay engine from HeatMapData JSON ([{point_list: [{latitude, longitude}],
 * weight}]): each group's points drawn with its weight, or with the weight set for the whole layer.
 */
public class HeatLayer implements MapElement {
    public final AMap map;
    public final int id;
    public final LruCache<Integer, AjxOverlay> cache;
    public HeatMapData data;
    public HeatMapLayer layer;
    /**
     * -1 means no override; any value of 0 or more replaces every group's weight.
     */
    public int weight = -1;

    public HeatLayer(AMap map, int id, LruCache<Integer, AjxOverlay> cache) {
        this.map = map;
        this.id = id;
        this.cache = cache;
    }

    public boolean parse(String json) {
        try {
            // Malformed or null JSON leaves data null, and parse then returns false.
            data = HeatMapData.fromJson(new JSONArray(json));
        } catch (JSONException | NullPointerException e) {
            data = null;
        }
        // True only when parsing succeeded and hasGroups reports at least one group.
        return data != null && data.hasGroups();
    }

    @Override
    public void show() {
        // Removes any previous layer first, so repeated show calls don't stack layers.
        hide();
        List<WeightedLatLng> points = new ArrayList<>();
        for (HeatMapData.Group group : data.groups) {
            for (int i = 0; i < group.points.length(); i++) {
                JSONObject point = group.points.optJSONObject(i);
                // Reads the "lat" and "lon" keys, and a missing key gives NaN. With an override of
                // 5, a group weighted 2 is drawn at 5.
                points.add(new WeightedLatLng(new LatLng(point.optDouble("lat"), point.optDouble("lon")),
                        weight >= 0 ? weight : group.weight));
            }
        }
        layer = map.addHeatMapLayer(new HeatMapLayerOptions().weightedData(points));
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.destroy();
            layer = null;
        }
    }

    public MapElement findElement(int elementId) {
        // There are no child elements, so every lookup returns null.
        return null;
    }

    public void setWeight(int weight) {
        this.weight = weight;
        // Redraws only when a layer is on screen; otherwise the new weight applies on the next
        // show.
        if (layer != null) {
            show();
        }
    }

    /** Longitude, latitude of the first point. */
    public double[] getPosition() {
        // Reads the first point of the first group. The returned array is longitude first, the
        // reverse of LatLng's order.
        JSONObject first = data.groups.get(0).points.optJSONObject(0);
        return new double[] {first.optDouble("lon"), first.optDouble("lat")};
    }

    public void destroy() {
        hide();
    }
}
