/*
 * Draws a driving route preview on an AMap. addRoute, addMarkers, addPolylines and addExtraMarkers
 * each add map objects and record them in markers or lines; the zoom methods move the camera, and
 * remove deletes every recorded object. The constructor draws nothing, so the caller picks which
 * add methods to run. Every add call creates new objects, so calling one twice draws duplicates
 * until remove.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * One previewed route on the map: its line, start and end markers, the way points' markers
 * (PlayRecord: label = longitude, path = latitude, source = icon), the free markers, and the camera
 * fitted to it; remove takes it all away.
 */
public class RouteLine {
    private final AMap map;
    private final DrivePath path;
    private final LatLng start;
    private final LatLng end;
    private final Bitmap startIcon;
    private final Bitmap endIcon;
    private final List<PlayRecord> wayPoints;
    private final List<RoutePoint> extraPoints;
    /**
     * Public so callers can reach the drawn objects; remove empties both lists.
     */
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> lines = new ArrayList<>();

    public RouteLine(AMap map, DrivePath path, LatLng start, LatLng end) {
        this(map, path, start, end, null, null, null, null);
    }

    public RouteLine(AMap map, DrivePath path, LatLng start, LatLng end, Bitmap startIcon, Bitmap endIcon,
                     List<PlayRecord> wayPoints, List<RoutePoint> extraPoints) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.end = end;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.wayPoints = wayPoints;
        this.extraPoints = extraPoints;
    }

    public void addRoute() {
        if (path == null) {
            return;
        }
        PolylineOptions options = new PolylineOptions();
        // Converts each search-result LatLonPoint into a map LatLng, keeping the path's order.
        for (LatLonPoint point : path.getPolyline()) {
            options.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        lines.add(map.addPolyline(options));
    }

    public void addMarkers() {
        markers.add(map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromBitmap(startIcon))));
        markers.add(map.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromBitmap(endIcon))));
    }

    /** A marker for each way point with positive coordinates. */
    public void addPolylines() {
        if (wayPoints == null) {
            return;
        }
        for (PlayRecord point : wayPoints) {
            // label and path must parse as numbers; a non-numeric value throws
            // NumberFormatException and stops the loop, and markers already added stay. Example:
            // label "116.4" and path "39.9" draw at latitude 39.9, longitude 116.4.
            double lon = Double.parseDouble(point.label);
            double lat = Double.parseDouble(point.path);
            // Points with a zero or negative coordinate, such as "0", are skipped.
            if (lon > 0 && lat > 0) {
                markers.add(map.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                        .icon(BitmapDescriptorFactory.fromBitmap(IconLoader.loadBitmap(null, point.source)))));
            }
        }
    }

    public void addExtraMarkers() {
        if (extraPoints == null) {
            return;
        }
        for (RoutePoint point : extraPoints) {
            // Null entries are skipped; points get the default marker icon.
            if (point != null) {
                markers.add(map.addMarker(new MarkerOptions().position(new LatLng(point.latitude, point.longitude))));
            }
        }
    }

    /** Fits the whole route in the view less the margins (left, top, right, bottom). */
    public void zoomToSpan(int left, int top, int right, int bottom) {
        // Start and end are always included, so the bounds exist even without a path.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(start).include(end);
        if (path != null) {
            for (LatLonPoint point : path.getPolyline()) {
                builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        // AMap takes the rect padding as left, right, top, bottom, so this method's parameters are
        // reordered for the call.
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom));
    }

    /** Fits start and end in the view less the margins (left, top, right, bottom). */
    public void zoomToStraightLine(int left, int top, int right, int bottom) {
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(LatLngBounds.builder().include(start).include(end).build(),
                left, right, top, bottom));
    }

    public void remove() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : lines) {
            line.remove();
        }
        // Clearing after removal makes a second remove do nothing.
        markers.clear();
        lines.clear();
    }
}
