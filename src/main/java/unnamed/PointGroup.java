/*
 * Keeps PointItems by id and applies show, hide and destroy to all of them together, recording the
 * visibility in visible. The data, style, properties and active id are only stored; nothing here
 * draws from them. The maps are concurrent, so looping over points while another thread adds or
 * removes does not throw ConcurrentModificationException. destroy should be the last call, because
 * it destroys every point and empties the group.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.valdevia.ajx3.modules.sdk.PointItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A group of the overlay engine's points, shown and hidden together; keeps its data and style
 * (JSON), its properties and its active (selected) point, which a tap elsewhere on the map clears.
 */
public class PointGroup implements MapElement {
    public final AMap map;
    public final int id;
    /**
     * Keyed by PointItem.getId(). Adding a point with an id that is already present replaces the
     * old point without destroying it.
     */
    public final Map<Integer, PointItem> points = new ConcurrentHashMap<>();
    public final Map<Integer, String> properties = new ConcurrentHashMap<>();
    /**
     * Starts as an empty object and is replaced only when setData parses successfully.
     */
    public JSONObject data = new JSONObject();
    /**
     * Null until setStyle is called; then it holds the four ints in argument order.
     */
    public int[] style;
    /**
     * -1 means no point is active.
     */
    public int activePointId = -1;
    public boolean visible = true;

    public PointGroup(AMap map, int id) {
        this.map = map;
        this.id = id;
    }

    public void setData(String json) {
        try {
            // Bad JSON, or null, is reported and the earlier data is kept.
            data = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            ErrorReporter.report(e);
        }
    }

    public void addPoint(PointItem point) {
        points.put(point.getId(), point);
    }

    public void removePoint(int pointId) {
        // The point is taken out of the map first, so it is destroyed only once; an unknown id
        // does nothing.
        PointItem point = points.remove(pointId);
        if (point != null) {
            point.destroy();
        }
    }

    public boolean tryRemovePoint(int pointId) {
        // Checked before removing, so the result says whether the id was held.
        boolean held = points.containsKey(pointId);
        removePoint(pointId);
        return held;
    }

    public List<Integer> getPointIds() {
        // Returns a copy, so the caller can change the list without touching the group.
        return new ArrayList<>(points.keySet());
    }

    public int getSize() {
        return points.size();
    }

    public MapElement findElement(int pointId) {
        return points.get(pointId);
    }

    /**
     * level is not used; the flag alone picks show or hide.
     */
    public void setVisible(int level, boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public void setActive(int pointId) {
        activePointId = pointId;
    }

    public void setProperty(int key, String value) {
        properties.put(key, value);
    }

    public void setStyle(int weight, int iconHeight, int normalHeight, int bubbleHeight) {
        style = new int[] {weight, iconHeight, normalHeight, bubbleHeight};
    }

    /**
     * Any tap on the map clears the selection; the tapped position is not used.
     */
    public void onMapTap(LatLng point) {
        activePointId = -1;
    }

    @Override
    public void show() {
        visible = true;
        for (PointItem point : points.values()) {
            point.show();
        }
    }

    @Override
    public void hide() {
        visible = false;
        for (PointItem point : points.values()) {
            point.hide();
        }
    }

    /**
     * Only the points go; visible, data, style and properties keep their values.
     */
    public void destroy() {
        for (PointItem point : points.values()) {
            point.destroy();
        }
        points.clear();
    }
}
