/*
 * Parses a JSON array of {lat, lon} points into positions, and turns them into AMap markers only
 * on the first show. Later show and hide calls toggle those same markers. destroy removes the
 * markers but keeps the positions, so a following show builds them again.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of plain markers from JSON [{lat, lon}], whose positions the engine fits the camera to.
 */
public class MarkerLayer implements MapElement {
    public final AMap map;
    public final int id;
    public final List<LatLng> positions = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();

    public MarkerLayer(AMap map, int id) {
        this.map = map;
        this.id = id;
    }

    public void setData(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                // setData appends, so calling it twice keeps both sets of points. A bad entry
                // stops parsing at that point, keeping the points read before it.
                positions.add(new LatLng(point.getDouble("lat"), point.getDouble("lon")));
            }
        } catch (JSONException | NullPointerException e) {
            ErrorReporter.report(e);
        }
    }

    public LatLng[] getPositions() {
        return positions.toArray(new LatLng[0]);
    }

    @Override
    public void show() {
        // Markers are built only while the list is empty. Positions added by setData after the
        // first show get no markers until destroy clears the list.
        if (markers.isEmpty()) {
            for (LatLng position : positions) {
                markers.add(map.addMarker(new MarkerOptions().position(position)));
            }
        }
        for (Marker marker : markers) {
            marker.setVisible(true);
        }
    }

    @Override
    public void hide() {
        for (Marker marker : markers) {
            marker.setVisible(false);
        }
    }

    public void destroy() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
